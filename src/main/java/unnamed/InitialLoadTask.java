/*
 * Starts the circle picker's first load the same way a pull-to-refresh does.
 */
package unnamed;

import com.dorvelio.activitys.group.PrivateGroupListActivity;

/** First load of the circle picker, posted after layout. */
public class InitialLoadTask implements Runnable {

    private final PrivateGroupListActivity activity;

    public InitialLoadTask(PrivateGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is set before onRefresh so it shows while the load runs.
        PrivateGroupListActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
