package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.fragments.SelectTagFragment;

import java.util.List;

/**
 * Recommended tags (TagRecommendRequest): appended after the local tags, skipping names already
 * listed.
 */
public class LocalTagsCallback extends ApiCallback<ApiResult> {
    final SelectTagFragment fragment;

    public LocalTagsCallback(SelectTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(ApiResult response) {
        // Ignored unless the code is 200 with a list and the fragment is still attached.
        if (response.code != 200 || !(response.data instanceof List) || fragment.getActivity() == null) {
            return;
        }
        TagAdapter adapter = SelectTagFragment.getTagAdapter(fragment);
        for (Tag tag : (List<Tag>) response.data) {
            // Duplicates are matched by name against the tags already listed.
            if (!adapter.contains(tag.getName())) {
                adapter.addItem(tag);
            }
        }
        // Redraws once after all additions.
        adapter.notifyDataSetChanged();
    }
}
