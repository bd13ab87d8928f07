package unnamed;

import com.dorvelio.activitys.WeiboFriendsActivity;

/**
 * Shows the refresh spinner, then calls the same reload as the refresh task.
 */
public class WeiboFriendsReloadTask implements Runnable {

    final WeiboFriendsActivity activity;

    public WeiboFriendsReloadTask(WeiboFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WeiboFriendsActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
