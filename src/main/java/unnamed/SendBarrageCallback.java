/*
 * Reports the outcome of sending a barrage message. An error callback shows the code and message.
 * A successful response is read as UTF-8 JSON, and when its status field is not 200, the JSON msg
 * text is shown. Exceptions while decoding or parsing are caught and nothing is shown.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

public class SendBarrageCallback implements TIMValueCallBack<byte[]> {
    final LiveStreamingActivity activity;

    public SendBarrageCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] data) {
        parseResponse(data);
    }
    @Override
    public void onError(int code, String msg) {
        activity.showMsg("发送弹幕失败，code=" + code + "，信息=" + msg);
    }

    public void parseResponse(byte[] data) {
        try {
            String json = new String(data,"UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            Integer status = jsonObject.getInt("status");
            if (status != 200) {
                activity.showMsg(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
        }
    }
}
