package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.activitys.SystemMessageActivity;

import java.util.List;

/**
 * Fills the system message list from a response.
 */
public class SystemMessageResponseListener extends ApiCallback {

    final SystemMessageActivity activity;

    public SystemMessageResponseListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        showSystemMessages((ApiResult) response);
    }

    /**
     * On error the spinner stops and the load task is cleared so a new load can start.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The refresh view may be null, so it is checked before use.
        if (SystemMessageActivity.getRefreshView(this.activity) != null) {
            SystemMessageActivity.getRefreshView(this.activity).setRefreshing(false);
        }
        SystemMessageActivity.setQuery(this.activity, null);
    }

    public void showSystemMessages(ApiResult result) {
        if (SystemMessageActivity.getRefreshView(this.activity) != null) {
            SystemMessageActivity.getRefreshView(this.activity).setRefreshing(false);
        }
        SystemMessageActivity.setQuery(this.activity, null);
        // With null data the list keeps its current items.
        if (result.data != null) {
            List beans = (List) result.data;
            // The list is replaced, not appended, and the load more footer is turned off.
            SystemMessageActivity.getAdapter(this.activity).clear();
            SystemMessageActivity.getAdapter(this.activity).addAll(beans);
            SystemMessageActivity.getListView(this.activity).setFootViewAddMore(false, false);
            SystemMessageActivity.getAdapter(this.activity).notifyDataSetChanged();
        }
    }
}
