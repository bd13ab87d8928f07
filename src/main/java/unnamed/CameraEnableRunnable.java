/*
 * Enables the camera through the AV context's video control. It uses camera index 0 when the
 * activity's camera switcher is tagged Boolean.TRUE and 1 otherwise, with the enable flag and
 * callback taken from the activity.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

public class CameraEnableRunnable implements Runnable {
    final LiveStreamingActivity activity;

    public CameraEnableRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        QavImManager.getInstance().getAVContext().getVideoCtrl().enableCamera(LiveStreamingActivity.getCameraSwitcher(activity).getTag() == Boolean.TRUE ? 0 : 1, LiveStreamingActivity.isCameraNeedStatus(activity), LiveStreamingActivity.getCameraCallback(activity));
    }
}
