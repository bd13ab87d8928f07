/*
 * Deferred check on the player screen: if the room is still in state 300 and the host endpoint is
 * not ready, it opens the user selector for the host's id.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class CheckAndSendTask implements Runnable {
    final LivePlayerActivity activity;

    public CheckAndSendTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (LivePlayerActivity.getRoomState(activity) == 300 && !LivePlayerActivity.isHostEndpointReady(activity)) {
            LivePlayerActivity.invokeShowUserSelector(activity, String.valueOf(LivePlayerActivity.getHostId(activity)));
        }
    }
}
