package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.av.sdk.AVRoomMulti;

/**
 * A successful authority change sets live mode 1. A failure clears the camera retry flag and shows
 * the code with prefix 1.
 */
public class AuthorityChangeCallback extends AVRoomMulti.ChangeAuthorityCallback {
    final LivePlayerActivity activity;

    public AuthorityChangeCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onChangeAuthority(int errCode) {
        if (errCode == 0) {
            LivePlayerActivity.setLiveMode(this.activity, 1);
            LivePlayerActivity.invokeSwitchRoleMode(this.activity, LivePlayerActivity.getLiveMode(this.activity));
            return;
        }
        LivePlayerActivity.setCameraRetried(this.activity, false);
        this.activity.showMsg("连麦失败，err:1-" + errCode);
    }
}
