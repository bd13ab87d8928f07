/*
 * Handles the reply to sending a red packet from the streaming screen: transport errors are logged
 * and shown with code and description, and a JSON reply whose status is not 200 shows its msg
 * text.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

public class RedPacketSendCallback implements TIMValueCallBack<byte[]> {
    final LiveStreamingActivity activity;

    public RedPacketSendCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] obj) {
        handleRedPacketResponse(obj);
    }

    @Override
    public void onError(int code, String desc) {
        Logger.e("live_stream", "hb onerror=" + code + ":" + desc);
        this.activity.showMsg("发送红包失败，code=" + code + "，信息=" + desc);
    }

    public void handleRedPacketResponse(byte[] response) {
        // Any decoding or JSON failure, including a missing status or msg key, is swallowed, so
        // the user sees nothing.
        try {
            String responseText = new String(response, "UTF-8");
            Logger.d("live_stream", "hb onSuccess=" + responseText);
            JSONObject responseJson = new JSONObject(responseText);
            if (responseJson.getInt("status") != 200) {
                this.activity.showMsg(responseJson.getString("msg"));
            }
        } catch (Exception e) {
        }
    }
}
