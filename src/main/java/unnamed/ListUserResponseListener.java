package unnamed;


import com.android.volley.VolleyError;
import android.view.View;

import com.dorvelio.activitys.ListUserActivity;

/**
 * Handles one page of the user list and updates the refresh, footer and empty states.
 */
public class ListUserResponseListener extends ApiCallback {

    final ListUserActivity activity;

    public ListUserResponseListener(final ListUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((ApiResult) o);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears the loader reference so a new load can start after a failure.
        ListUserActivity.setUserLoader(this.activity, null);
        ListUserActivity.getRefreshView(this.activity).setRefreshing(false);
        // The footer stays in "more" mode with the error flag set, so the user can retry.
        ListUserActivity.getListView(this.activity).setFootViewAddMore(true, true);
    }

    public void handleResponse(ApiResult response) {
        ListUserActivity.setUserLoader(this.activity, null);
        ListUserActivity.getRefreshView(this.activity).setRefreshing(false);
        if (response != null) {
            if (response.code == 200) {
                // A zero cursor means the first page, so old rows are dropped before adding new
                // ones.
                if (ListUserActivity.getCursor(this.activity) == 0) {
                    ListUserActivity.getAdapter(this.activity).clear();
                }
                UserBatch users = (UserBatch) response.data;
                if (users != null) {
                    ListUserActivity.getAdapter(this.activity).addAll(users.getUsers());
                    // The batch id becomes the next cursor.
                    ListUserActivity.setCursor(this.activity, users.getId());
                    // An empty batch or a cursor of -1 ends paging.
                    if (users.getUsers().size() == 0 || ListUserActivity.getCursor(this.activity) == -1) {
                        ListUserActivity.getListView(this.activity).setFootViewAddMore(false, false);
                    } else {
                        ListUserActivity.getListView(this.activity).setFootViewAddMore(true, false);
                    }
                } else {
                    ListUserActivity.getListView(this.activity).setFootViewAddMore(true, true);
                }
            } else {
                ListUserActivity.getListView(this.activity).setFootViewAddMore(true, true);
                this.activity.showErrMsg(response.message);
            }
        }
        // The empty view and the list swap places based only on the adapter count. This runs even
        // when the response is null.
        if (ListUserActivity.getAdapter(this.activity).getCount() == 0) {
            ListUserActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
            ListUserActivity.getRefreshView(this.activity).setVisibility(View.GONE);
        } else {
            ListUserActivity.getEmptyView(this.activity).setVisibility(View.GONE);
            ListUserActivity.getRefreshView(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
