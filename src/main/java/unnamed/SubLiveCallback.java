/*
 * Handles the server reply to a co-hosting request, which arrives as UTF-8 JSON bytes. Status 200
 * sets bit 1 of the sub-live status and switches role mode with the new value; BarrageHandler's
 * code 14 sets bit 2, and status 3 means both arrived. Status 504 opens a confirmation dialog, any
 * other status shows the reply's msg, and transport errors show the code.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

public class SubLiveCallback implements TIMValueCallBack<byte[]> {
    final LivePlayerActivity activity;

    public SubLiveCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(byte[] data) {
        parseResponse(data);
    }

    public void onError(int code, String desc) {
        Logger.log("live_player", "subLive onerror=" + code + ":" + desc);
        activity.showMsg("连麦失败，code=" + code);
    }

    public void parseResponse(byte[] data) {
        // A decoding or JSON error, including a missing status or msg key, is caught below and
        // leaves the status unchanged.
        try {
            String response = new String(data, "UTF-8");
            Logger.log("live_player", "subLive onSuccess=" + response);
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == 200) {
                LivePlayerActivity.setSubLiveStatus(activity, LivePlayerActivity.getSubLiveStatus(activity) | 1);
                LivePlayerActivity.invokeSwitchRoleMode(activity, LivePlayerActivity.getSubLiveStatus(activity));
            } else if (status == 504) {
                new LiveConfirmDialog(activity).showAlert("对不起，您与主播没有相互关注，不能连麦", "好的", null);
            } else {
                activity.showMsg(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
        }
    }
}
