/*
 * Simulates a tap on the streaming screen's comment button, so running this fires that button's
 * click listener.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

public class ClickStreamButtonTask implements Runnable {
    final LiveStreamingActivity activity;

    public ClickStreamButtonTask(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LiveStreamingActivity.getCommentButton(this.activity).performClick();
    }
}
