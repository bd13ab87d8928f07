/*
 * Completion of the host's rejection of a connect-mic invitation: on success the user is removed
 * from the sub-live list, and if they were the current sub-live user the slot is reset to 0 and
 * the wait view hidden; failure shows the error code and description.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

public class RejectConnectCallback implements TIMValueCallBack {
    final LiveStreamingActivity activity;
    final long userId;

    public RejectConnectCallback(LiveStreamingActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Object obj) {
        handleConnectAccepted((TIMMessage) obj);
    }

    @Override
    public void onError(int code, String desc) {
        this.activity.showMsg("拒绝邀请连麦失败，err=" + code + ":" + desc);
    }

    public void handleConnectAccepted(TIMMessage timMessage) {
        LiveStreamingActivity.removeSubLiveUserOf(this.activity, this.userId);
        if (LiveStreamingActivity.getSubLiveUserId(this.activity) == this.userId) {
            LiveStreamingActivity.setSubLiveUserId(this.activity, 0L);
            LiveStreamingActivity.hideSubLiveWaitOf(this.activity);
        }
    }
}
