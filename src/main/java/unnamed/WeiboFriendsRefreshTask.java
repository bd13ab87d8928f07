package unnamed;

import com.dorvelio.activitys.WeiboFriendsActivity;

/**
 * Shows the refresh spinner first, then asks the activity to reload friends.
 */
public class WeiboFriendsRefreshTask implements Runnable {

    final WeiboFriendsActivity activity;

    public WeiboFriendsRefreshTask(WeiboFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WeiboFriendsActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
