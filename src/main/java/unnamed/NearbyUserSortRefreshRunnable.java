package unnamed;

import com.dorvelio.activitys.NearbyUserActivity;

/**
 * Shows the spinner and reloads nearby users after a filter change.
 */
class NearbyUserSortRefreshRunnable implements Runnable {

    final NearbyUserSortClickListener listener;

    NearbyUserSortRefreshRunnable(NearbyUserSortClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NearbyUserActivity.getRefreshView(listener.activity).setRefreshing(true);
        listener.activity.onRefresh();
    }

}
