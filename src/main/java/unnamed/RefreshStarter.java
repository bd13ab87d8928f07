package unnamed;

import com.dorvelio.activitys.group.MyGroupActivity;

/** Posted once the circle list is laid out: starts its first load. */
public class RefreshStarter implements Runnable {

    private final MyGroupActivity activity;

    public RefreshStarter(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted rather than run at once, so the list already has its size when loading starts.
        activity.onRefreshRequested();
    }
}
