package unnamed;

import com.dorvelio.activitys.LocationActivity;

/**
 * Shows the refresh spinner and then reloads the location list.
 */
public class LocationRefreshRunnable implements Runnable {

    final LocationActivity activity;

    public LocationRefreshRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LocationActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }

}
