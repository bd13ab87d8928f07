package unnamed;

import com.dorvelio.activitys.PresentRecordActivity;

/**
 * Shows the refresh spinner and then reloads the present record list.
 */
public class PresentRecordRefreshRunnable implements Runnable {

    final PresentRecordActivity activity;

    public PresentRecordRefreshRunnable(PresentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PresentRecordActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }

}
