package unnamed;

import android.graphics.Color;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.TIMValueCallBack;

import org.json.JSONObject;

/**
 * Result of sending a gift. Status 305 offers a recharge dialog, and other non-200 statuses show
 * the server message.
 */
public class GiftCallback implements TIMValueCallBack<byte[]> {
    final LivePlayerActivity activity;

    public GiftCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        handleGiftResult(bytes);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        Logger.debug("live_player", "gift onerror=" + errCode + ":" + errMsg);
        this.activity.showMsg("发送礼物失败，code=" + errCode + "，信息=" + errMsg);
    }

    public void handleGiftResult(byte[] bytes) {
        try {
            String responseText = new String(bytes, "UTF-8");
            Logger.debug("live_player", "gift onSuccess=" + responseText);
            JSONObject json = new JSONObject(responseText);
            // optInt is used so a missing status reads as 0 and falls through to the getInt check.
            if (json.optInt("status") == 305) {
                CustomAlertDialog dialog = new CustomAlertDialog(this.activity);
                dialog.setTitleVisible(true);
                dialog.setMessageSize(12.0f);
                dialog.setMessageColor(Color.argb(255, 146, 146, 146));
                dialog.showWithButtons("哎呀!宝石不够啦!", "充值", "取消", new GoToChargeListener(this), new DismissDialogListener(this));
            } else if (json.getInt("status") != 200) {
                this.activity.showMsg(json.getString("msg"));
            } else if (!LivePlayerActivity.isChatEnabled(this.activity)) {
                LivePlayerActivity.setChatEnabled(this.activity, true);
                SharedPrefs.put("prefs_file", SharedPrefs.ServerKeys.sendGift.key, 1);
            }
        } catch (Exception ignored) {
        }
    }
}
