package unnamed;

import com.dorvelio.activitys.SubRankActivity;

/**
 * First load of SubRankActivity, posted so it runs after layout: shows the spinner and refreshes.
 */
public class SubRankRefreshTask implements Runnable {
    private final SubRankActivity activity;

    public SubRankRefreshTask(SubRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is set first, so it shows for the whole first load.
        SubRankActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
