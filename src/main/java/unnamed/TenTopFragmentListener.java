/*
 * Handles replies for one page of TenTopFragment's list: each reply, good or bad, clears the
 * fragment's loader, then fills the adapter and sets the list footer from the result. The reply's
 * id becomes the cursor for the next page.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.fragments.TenTopFragment;

public class TenTopFragmentListener extends ApiCallback {
    final TenTopFragment fragment;

    public TenTopFragmentListener(TenTopFragment tenTopFragment) {
        this.fragment = tenTopFragment;
    }

    @Override // unnamed.Response.Listener
    public void onResponse(Object obj) {
        // The request must produce an ApiResult, or this cast throws.
        handleResponse((ApiResult) obj);
    }

    @Override // unnamed.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        TenTopFragment.setLoader(this.fragment, null);
        TenTopFragment.getListView(this.fragment).setFootViewAddMore(true, true);
    }

    public void handleResponse(ApiResult apiResponse) {
        TenTopFragment.setLoader(this.fragment, null);
        if (apiResponse != null) {
            if (apiResponse.code == 200) {
                // Cursor 0 marks the first page, so old items are dropped before adding.
                if (TenTopFragment.getCursorId(this.fragment) == 0) {
                    TenTopFragment.getAdapter(this.fragment).clear();
                }
                TopicGroup topUserList = (TopicGroup) apiResponse.data;
                if (topUserList != null) {
                    TenTopFragment.getAdapter(this.fragment).addAll(topUserList.getPosts());
                    TenTopFragment.setCursorId(this.fragment, topUserList.getId());
                    // An empty page or cursor -1 is taken as the end, e.g. after a page with id -1
                    // the footer switches to (false, false).
                    if (topUserList.getPosts().size() == 0 || TenTopFragment.getCursorId(this.fragment) == -1) {
                        TenTopFragment.getListView(this.fragment).setFootViewAddMore(false, false);
                    } else {
                        TenTopFragment.getListView(this.fragment).setFootViewAddMore(true, false);
                    }
                } else {
                    TenTopFragment.getListView(this.fragment).setFootViewAddMore(true, true);
                }
            } else {
                // A non-200 code shows the server's message and leaves the footer as after a
                // network error.
                TenTopFragment.getListView(this.fragment).setFootViewAddMore(true, true);
                this.fragment.showMessage(apiResponse.message);
            }
        }
    }
}
