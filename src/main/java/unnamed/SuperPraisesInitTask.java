package unnamed;

import com.dorvelio.activitys.SuperPraisesActivity;

/** Runs once the screen is laid out: shows the refresh spinner and starts the first load. */
public class SuperPraisesInitTask implements Runnable {

    final SuperPraisesActivity activity;

    public SuperPraisesInitTask(SuperPraisesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is set first, so it is visible while loadPraises runs.
        SuperPraisesActivity.getRefreshView(activity).setRefreshing(true);
        activity.loadPraises();
    }
}
