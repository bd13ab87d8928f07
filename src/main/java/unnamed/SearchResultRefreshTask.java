package unnamed;

import com.dorvelio.activitys.SearchResultActivity;

/**
 * Shows the refresh spinner first, then asks the activity to reload search results.
 */
public class SearchResultRefreshTask implements Runnable {

    final SearchResultActivity activity;

    public SearchResultRefreshTask(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SearchResultActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
