package unnamed;

import com.dorvelio.activitys.NearbyUserActivity;

/**
 * Shows the refresh spinner and then reloads nearby users.
 */
public class NearbyUserRefreshRunnable implements Runnable {

    final NearbyUserActivity activity;

    public NearbyUserRefreshRunnable(NearbyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NearbyUserActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }

}
