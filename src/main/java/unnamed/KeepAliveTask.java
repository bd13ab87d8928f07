/*
 * Self-rescheduling heartbeat for the streaming screen: every 50 seconds, until the activity is
 * finishing, it marks the room online when room info exists, then reposts the activity's
 * keep-alive task on the camera switcher view.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

public class KeepAliveTask implements Runnable {
    final LiveStreamingActivity activity;

    public KeepAliveTask(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            if (LiveStreamingActivity.getRoomInfo(activity) != null) {
                OnLiveRequest.markOnline(LiveStreamingActivity.getRoomInfo(activity).roomId);
            }
            LiveStreamingActivity.getCameraSwitcher(activity).postDelayed(LiveStreamingActivity.getKeepAliveTask(activity), 50000L);
        }
    }
}
