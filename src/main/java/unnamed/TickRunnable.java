package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Ticks once a second while the room state is below 9999 and the activity is alive.
 */
public class TickRunnable implements Runnable {
    final LivePlayerActivity activity;

    public TickRunnable(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onSecondFrame();
        if (LivePlayerActivity.getRoomState(this.activity) < 9999 && !this.activity.isFinishing()) {
            // Reposting on the close button ties the timer to that view's handler.
            LivePlayerActivity.getCloseButton(this.activity).postDelayed(this, 1000);
        }
    }
}
