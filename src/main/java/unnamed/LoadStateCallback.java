package unnamed;

/**
 * Result of a load, with the loading and refreshing state around it. A cached result, if any,
 * comes through onCache before the fresh one comes through onData.
 */
public interface LoadStateCallback<T> {
    /**
     * May never be called when nothing is cached.
     */
    void onCache(T result);

    void onData(T result);

    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);
}
