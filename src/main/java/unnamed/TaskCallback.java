package unnamed;

/**
 * Callback when remote data is returned
 */
public interface TaskCallback {
    /**
     * Callback when remote data returned successfully.
     */
    public void onSuccess(ApiType apiType, TypedValue2 tv2);
    /**
     * Callback when remote data returned unsuccessfully.
     */
    public void onFailure(ApiType apiType, RequestError err);
}
