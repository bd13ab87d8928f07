package unnamed;

import com.dorvelio.activitys.ActFeedActivity;

/**
 * First load of the campaign feed, posted so it runs after layout: spinner on, then refresh.
 */
public class ActFeedRefreshTask implements Runnable {
    private final ActFeedActivity activity;

    public ActFeedRefreshTask(ActFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is turned on here because onRefresh is called directly.
        ActFeedActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
