package unnamed;

import com.dorvelio.activitys.MainActivity;

/**
 * Runs the rate prompt check a second after the main screen resumes.
 */
public class MainRefreshRunnable implements Runnable {

    final MainActivity activity;

    public MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.triggerScorePrompt(activity);
    }

}
