package unnamed;


import com.android.volley.VolleyError;
/**
 * Callback when remote data is returned
 */
public interface TaskCallback {
    /**
     * Callback when remote data returned successfully.
     */
    public void onSuccess(ApiAction apiType, ApiResult tv2);
    /**
     * Callback when remote data returned unsuccessfully.
     */
    public void onFailure(ApiAction apiType, VolleyError err);
}
