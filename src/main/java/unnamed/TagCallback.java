package unnamed;

import com.dorvelio.fragments.NewsPKFragment;

/**
 * Receives the first PK pair of a tag or a fixed PK: frees the loading task so refresh can load
 * again, then shows the pair.
 */
public class TagCallback implements LoadStateCallback<ApiResult> {
    private final NewsPKFragment fragment;

    public TagCallback(NewsPKFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Cached results are ignored; only fresh data shows a pair.
     */
    @Override
    public void onCache(ApiResult result) {
    }

    @Override
    public void onData(ApiResult result) {
        // The task is cleared before the pair is shown, so a refresh can start a new load.
        NewsPKFragment.clearTagTasks(fragment);
        PairCallback.showPair(fragment, result);
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }
}
