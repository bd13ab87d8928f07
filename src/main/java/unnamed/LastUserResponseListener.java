/*
 * Handles each page of the newest-users list. Every path first clears the activity's loader and
 * stops the spinner. A successful page then fills the adapter, moves the paging id on and sets the
 * footer. The empty view is toggled last, from the adapter's count.
 */
package unnamed;


import com.android.volley.VolleyError;
import android.view.View;

import com.dorvelio.activitys.LastUserListActivity;

/**
 * Handles one page of the newest users and updates the refresh, footer and empty states.
 */
public class LastUserResponseListener extends ApiCallback {

    final LastUserListActivity activity;

    public LastUserResponseListener(final LastUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        // The raw object is cast, so any reply that is not an ApiResult throws here.
        handleResponse((ApiResult) o);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors show the same footer as failed replies, and they leave the empty view as
        // it was.
        LastUserListActivity.setLoader(this.activity, null);
        LastUserListActivity.getRefreshView(this.activity).setRefreshing(false);
        LastUserListActivity.getListView(this.activity).setFootViewAddMore(true, true);
    }

    public void handleResponse(ApiResult response) {
        LastUserListActivity.setLoader(this.activity, null);
        LastUserListActivity.getRefreshView(this.activity).setRefreshing(false);
        if (response != null) {
            if (response.code == 200) {
                // A last id of 0 means the first page, so old rows are cleared before adding;
                // later pages are appended.
                if (LastUserListActivity.getLastUserId(this.activity) == 0) {
                    LastUserListActivity.getAdapter(this.activity).clear();
                }
                UserBatch users = (UserBatch) response.data;
                if (users != null) {
                    LastUserListActivity.getAdapter(this.activity).addAll(users.getUsers());
                    // The id returned with the page becomes the lastid for the next request.
                    LastUserListActivity.setLastUserId(this.activity, users.getId());
                    // An empty page, or a returned id of -1, ends paging; otherwise the footer
                    // offers more.
                    if (users.getUsers().size() == 0 || LastUserListActivity.getLastUserId(this.activity) == -1) {
                        LastUserListActivity.getListView(this.activity).setFootViewAddMore(false, false);
                    } else {
                        LastUserListActivity.getListView(this.activity).setFootViewAddMore(true, false);
                    }
                } else {
                    LastUserListActivity.getListView(this.activity).setFootViewAddMore(true, true);
                }
            } else {
                LastUserListActivity.getListView(this.activity).setFootViewAddMore(true, true);
                // For a non-200 code, the server's message is shown.
                this.activity.showErrMsg(response.message);
            }
        }
        // Also runs when the reply is null. An empty adapter hides the whole refresh view and
        // shows the empty view instead.
        if (LastUserListActivity.getAdapter(this.activity).getCount() == 0) {
            LastUserListActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
            LastUserListActivity.getRefreshView(this.activity).setVisibility(View.GONE);
        } else {
            LastUserListActivity.getEmptyView(this.activity).setVisibility(View.GONE);
            LastUserListActivity.getRefreshView(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
