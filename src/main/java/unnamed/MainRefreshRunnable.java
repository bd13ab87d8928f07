package unnamed;

import com.dorvelio.activitys.MainActivity;

/**
 * Reinitialises the main activity's quid data.
 */
public class MainRefreshRunnable implements Runnable {

    final MainActivity activity;

    public MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.initQuid(activity);
    }

}
