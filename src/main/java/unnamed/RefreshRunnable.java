package unnamed;

import com.dorvelio.activitys.group.PublicGroupActivity;

/** Reloads a circle's feed from its first page, with the refresh spinner shown. */
public class RefreshRunnable implements Runnable {

    private final PublicGroupActivity activity;

    public RefreshRunnable(PublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is shown first, so it is visible while onRefresh loads.
        PublicGroupActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
