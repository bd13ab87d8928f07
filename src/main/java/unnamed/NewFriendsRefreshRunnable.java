package unnamed;

import com.dorvelio.activitys.NewFriendsActivity;

/**
 * Shows the refresh spinner and then reloads the new friends list.
 */
public class NewFriendsRefreshRunnable implements Runnable {

    final NewFriendsActivity activity;

    public NewFriendsRefreshRunnable(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NewFriendsActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }

}
