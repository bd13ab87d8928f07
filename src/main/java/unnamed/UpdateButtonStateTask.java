/*
 * Syncs the video player's small-window flag with the switcher view: a null tag sets the flag
 * true, any tag sets it false.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class UpdateButtonStateTask implements Runnable {
    final LivePlayerActivity activity;

    public UpdateButtonStateTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LivePlayerActivity.getVideoPlayer(activity).setSmallFlag(LivePlayerActivity.getSwitcherView(activity).getTag() == null);
    }
}
