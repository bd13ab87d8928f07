/*
 * Tears down the player screen's live session: exits the live UI first, then leaves the room; the
 * activity itself is not finished here.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class PlayerReleaseTask implements Runnable {
    final LivePlayerActivity activity;

    public PlayerReleaseTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LivePlayerActivity.invokeExitLiveUi(activity);
        LivePlayerActivity.invokeLeaveRoom(activity);
    }
}
