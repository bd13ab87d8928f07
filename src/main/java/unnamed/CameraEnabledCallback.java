package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.av.sdk.AVVideoCtrl;

/**
 * After a camera toggle finishes, mode 3 enables camera 0 again with the activity's camera
 * callback.
 */
public class CameraEnabledCallback extends AVVideoCtrl.EnableCameraCompleteCallback {
    final LivePlayerActivity activity;

    public CameraEnabledCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onComplete(boolean result, int errCode) {
        if (LivePlayerActivity.getLiveMode(this.activity) == 3) {
            // Assumes the AV context still exists when this fires.
            QavImManager.getInstance().getAVContext().getVideoCtrl().enableCamera(0, true, LivePlayerActivity.getCameraCallback(this.activity));
        }
    }
}
