/*
 * Settles the host's pending co-host invite. Status 200 makes the pending uid the current sub-live
 * user, shows the wait view when that user is cached and broadcasts the user's info to the room;
 * any other status hides the wait view and shows the reply's msg or a default text. Transport
 * errors and every reply reset the pending uid to -1 and clear the requesting flag.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

/**
 * The relay's reply to the host's invitation of a viewer to co-host (connect mic). The body is
 * JSON carrying status and msg.
 */
public class SubLiveInviteCallback implements TIMValueCallBack<byte[]> {
    final LiveStreamingActivity activity;

    public SubLiveInviteCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] obj) {
        handleSubLiveResponse(obj);
    }

    @Override
    public void onError(int code, String desc) {
        Logger.d("live_stream", "subLive onerror=" + code + ":" + desc);
        this.activity.showMsg("连麦失败，code=" + code);
        LiveStreamingActivity.setPendingSubLiveUid(this.activity, -1L);
        LiveStreamingActivity.setSubLiveRequesting(this.activity, false);
    }

    public void handleSubLiveResponse(byte[] response) {
        try {
            String responseText = new String(response, "UTF-8");
            Logger.d("live_stream", "subLive onSuccess=" + responseText);
            JSONObject responseJson = new JSONObject(responseText);
            if (responseJson.getInt("status") == 200) {
                // The pending uid is read before the reset at the end of this method; moving that
                // reset earlier would copy -1.
                LiveStreamingActivity.setSubLiveUserId(this.activity, LiveStreamingActivity.getPendingSubLiveUid(this.activity));
                SimpleUser user = LiveStreamingActivity.getCachedUser(this.activity, LiveStreamingActivity.getPendingSubLiveUid(this.activity));
                if (user != null) {
                    LiveStreamingActivity.showSubLiveWaitOf(this.activity, user);
                }
                // The cached user is looked up again by the new sub-live id, so it can be null
                // when no cache entry exists.
                LiveStreamingActivity.sendCustomMessageOf(this.activity, LiveMessageCodec.buildUserInfoMessage(LiveStreamingActivity.getRoomInfo(this.activity).roomId, LiveStreamingActivity.getCachedUser(this.activity, LiveStreamingActivity.getSubLiveUserId(this.activity))));
            } else {
                LiveStreamingActivity.hideSubLiveWaitOf(this.activity);
                new LiveConfirmDialog(this.activity).showAlert(responseJson.optString("msg", "观众不在直播间，不能开启连麦！"), "好的", null);
            }
        } catch (Exception e) {
        }
        // Runs after both branches and after a swallowed parse error, so even a malformed reply
        // ends the request.
        LiveStreamingActivity.setPendingSubLiveUid(this.activity, -1L);
        LiveStreamingActivity.setSubLiveRequesting(this.activity, false);
    }
}
