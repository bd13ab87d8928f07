package unnamed;

import com.dorvelio.fragments.NewsPKFragment;

/**
 * Receives the first PK pair of a tag or a fixed PK: frees the loading task so refresh can load
 * again, then shows the pair.
 */
public class TagCallback implements DataCallback2<TypedValue2> {
    private final NewsPKFragment fragment;

    public TagCallback(NewsPKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCache(TypedValue2 result) {
    }

    @Override
    public void onData(TypedValue2 result) {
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
