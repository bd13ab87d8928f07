package unnamed;

import com.dorvelio.activitys.UserContributeListActivity;

/**
 * Shows the refresh spinner first, then asks the activity to reload contributions.
 */
public class UserContributeRefreshTask implements Runnable {

    final UserContributeListActivity activity;

    public UserContributeRefreshTask(UserContributeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserContributeListActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
