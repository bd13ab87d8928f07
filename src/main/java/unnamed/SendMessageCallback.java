/*
 * Reacts to a custom message the streaming screen has sent. Only the first element is examined;
 * when a chat adapter exists and that element is custom, its data is decoded, type -10003 becomes
 * a local chat line and type 85 adds a notice item, and other types are ignored. Send failures
 * show send_msg_err.
 */
package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

public class SendMessageCallback implements TIMValueCallBack {
    final LiveStreamingActivity activity;

    public SendMessageCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        handleSendResult((TIMMessage) obj);
    }

    @Override
    public void onError(int code, String desc) {
        this.activity.showMsg(R.string.send_msg_err);
    }

    public void handleSendResult(TIMMessage timMessage) {
        TIMElem timElem = timMessage.getElement(0);
        if (LiveStreamingActivity.getChatAdapter(activity) != null && timElem.getType() == TIMElemType.Custom) {
            LiveMessageCodec.JsonMessage jsonMessage = LiveMessageCodec.parse(((TIMCustomElem) timElem).getData());
            Logger.d("live_stream", "onSendSuccess=" + jsonMessage);
            switch (jsonMessage.getType()) {
                case -10003:
                    // The echoed line reuses chat item fields: id 5, createTime holds the sender's
                    // uid, url the nickname and title the ct text, and it is added through
                    // onAddMessage.
                    LiveChatItem menuItem = new LiveChatItem();
                    menuItem.id = 5;
                    menuItem.createTime = UserSession.getUser().getUid();
                    menuItem.url = UserSession.getUser().getNickname();
                    menuItem.title = jsonMessage.getString2("ct");
                    this.activity.onAddMessage(menuItem);
                    break;
                case 85:
                    LiveStreamingActivity.getChatAdapter(activity).addItems(new LiveChatItem[]{jsonMessage.toNotice()});
                    break;
            }
            return;
        }
        // Reached when no chat adapter exists yet or the first element is not custom.
        Logger.e("live_stream", "elem.getType() != TIMElemType.Text=" + timElem.getType());
    }
}
