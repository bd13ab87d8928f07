/*
 * Replaces the fragment's tag list with a successful reply's PkTag list; cache, loading and
 * refreshing notices are ignored.
 */
package unnamed;

import com.dorvelio.fragments.NewsPKFragment;

import java.util.List;

/**
 * Fills the fragment's tag list; the picker opens on the next tap on the tag.
 */
public class TagListCallback implements LoadStateCallback<ApiResult> {
    private final NewsPKFragment fragment;

    public TagListCallback(NewsPKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCache(ApiResult result) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onData(ApiResult result) {
        // Dropped before the reply is checked, so the task reference is cleared even when the
        // reply fails.
        NewsPKFragment.setTagListTask(fragment, null);
        // A failed or malformed reply leaves the old tags in place.
        if (result != null && result.code == 200 && result.data instanceof List) {
            List<PkTag> tags = NewsPKFragment.getTags(fragment);
            tags.clear();
            tags.addAll((List<PkTag>) result.data);
        }
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }
}
