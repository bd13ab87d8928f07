/*
 * Sets the video renderer's main flag to true only when the camera switcher's tag is Boolean.TRUE,
 * the same tag CameraEnableRunnable reads.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

public class ToggleStateRunnable implements Runnable {
    final LiveStreamingActivity activity;

    public ToggleStateRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LiveStreamingActivity.getVideoRenderer(activity).setMainFlag(LiveStreamingActivity.getCameraSwitcher(activity).getTag() == Boolean.TRUE);
    }
}
