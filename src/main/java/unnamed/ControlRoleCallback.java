package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.av.sdk.AVRoomMulti;

/**
 * A successful control-role change sets live mode 2. A failure clears the camera retry flag and
 * shows the code with prefix 2.
 */
public class ControlRoleCallback implements AVRoomMulti.ChangeAVControlRoleCompleteCallback {
    final LivePlayerActivity activity;

    public ControlRoleCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnComplete(int errCode) {
        if (errCode == 0) {
            LivePlayerActivity.setLiveMode(this.activity, 2);
            LivePlayerActivity.invokeSwitchRoleMode(this.activity, LivePlayerActivity.getLiveMode(this.activity));
            return;
        }
        LivePlayerActivity.setCameraRetried(this.activity, false);
        this.activity.showMsg("连麦失败，err:2-" + errCode);
    }
}
