package unnamed;

import com.dorvelio.activitys.VerifyCipherActivity;

/** First load of the join-request list, posted after layout. */
public class VerifyInitTask implements Runnable {

    private final VerifyCipherActivity activity;

    public VerifyInitTask(VerifyCipherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is shown before onRefresh starts the load.
        VerifyCipherActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
