package unnamed;

import com.dorvelio.activitys.SystemMessageActivity;

/**
 * Shows the refresh spinner first, then asks the activity to reload system messages.
 */
public class SystemMessageRefreshTask implements Runnable {

    final SystemMessageActivity activity;

    public SystemMessageRefreshTask(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SystemMessageActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
