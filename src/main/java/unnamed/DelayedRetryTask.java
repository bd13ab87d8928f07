/*
 * Deferred re-entry for the player screen: calls enterRoom with the carried count only while the
 * room state is below 9999 and the activity is not finishing.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class DelayedRetryTask implements Runnable {
    final LivePlayerActivity activity;
    final int count;

    public DelayedRetryTask(LivePlayerActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        if (LivePlayerActivity.getRoomState(activity) < 9999 && !activity.isFinishing()) {
            LivePlayerActivity.invokeEnterRoom(activity, count);
        }
    }
}
