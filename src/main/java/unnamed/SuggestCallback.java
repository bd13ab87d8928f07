package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.fragments.SelectTagFragment;
import com.dorvelio.widgets.GuangquanListView;

/**
 * A page of tag suggestions (TagSuggestRequest): the first page replaces the old suggestions
 * below the new-tag row, later pages are appended. The reply's lastid is the next offset; -1
 * when the list is at its end.
 */
public class SuggestCallback extends ApiCallback<ApiResult> {
    final SelectTagFragment fragment;

    public SuggestCallback(SelectTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A detached fragment has no activity, so the list is left alone.
        if (fragment.getActivity() != null) {
            SelectTagFragment.getResultList(fragment).setFootViewAddMore(false, false);
        }
    }

    @Override
    public void onResponse(ApiResult response) {
        if (fragment.getActivity() == null) {
            return;
        }
        GuangquanListView list = SelectTagFragment.getResultList(fragment);
        if (response.code != 200 || !(response.data instanceof TagGroup)) {
            list.setFootViewAddMore(false, false);
            return;
        }
        TagGroup group = (TagGroup) response.data;
        TagAdapter adapter = SelectTagFragment.getSearchAdapter(fragment);
        // Offset 0 marks the first page; removeFrom(1) keeps row 0, the new-tag row.
        if (SelectTagFragment.getOffset(fragment) == 0) {
            adapter.removeFrom(1);
        }
        for (Tag tag : group.getTags()) {
            // Names already listed are skipped, including the new-tag row's name.
            if (!adapter.contains(tag.getName())) {
                adapter.addItem(tag);
            }
        }
        adapter.notifyDataSetChanged();
        // Both a non-empty page and a positive id are needed: id 40 gives next offset 40; id 0 or
        // no tags gives -1.
        boolean hasMore = !group.getTags().isEmpty() && group.getId() > 0;
        SelectTagFragment.setOffset(fragment, hasMore ? group.getId() : -1);
        list.setFootViewAddMore(hasMore, !hasMore);
    }
}
