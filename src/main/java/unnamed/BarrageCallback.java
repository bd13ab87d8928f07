package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

/**
 * Result of sending a barrage message. SDK errors show their code and text.
 */
public class BarrageCallback implements TIMValueCallBack<byte[]> {
    final LivePlayerActivity activity;

    public BarrageCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        handleBarrageResult(bytes);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        Logger.debug("live_player", "barrage onerror=" + errCode + ":" + errMsg);
        this.activity.showMsg("发送弹幕失败，code=" + errCode + "，信息=" + errMsg);
    }

    public void handleBarrageResult(byte[] bytes) {
        try {
            String responseText = new String(bytes, "UTF-8");
            Logger.debug("live_player", "barrage onSuccess=" + responseText);
            JSONObject json = new JSONObject(responseText);
            // A status other than 200 shows the server message. Parse or decode failures are
            // silently dropped.
            if (json.getInt("status") != 200) {
                this.activity.showMsg(json.getString("msg"));
            }
        } catch (Exception ignored) {
        }
    }
}
