package unnamed;

import com.dorvelio.activitys.group.PrivateGroupListActivity;

/** Runs the refresh that was deferred while the circle picker scrolled, once it is back at the top. */
public class PrivateScrollToTopRunnable implements Runnable {

    private final PrivateGroupListActivity activity;

    public PrivateScrollToTopRunnable(PrivateGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is set before onRefresh so the deferred reload is shown as it starts.
        PrivateGroupListActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
