package unnamed;

import com.dorvelio.activitys.group.MyGroupActivity;

/** Runs the refresh that was deferred while the circle list scrolled, once it is back at the top. */
public class ScrollToTopRunnable implements Runnable {

    private final MyGroupActivity activity;

    public ScrollToTopRunnable(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is shown before the load, so the refresh is visible.
        MyGroupActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
