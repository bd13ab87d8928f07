/*
 * Simulates a tap on the player screen's comment button, firing its click listener as if the user
 * pressed it.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class ClickViewTask implements Runnable {
    final LivePlayerActivity activity;

    public ClickViewTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LivePlayerActivity.getCommentButton(activity).performClick();
    }
}
