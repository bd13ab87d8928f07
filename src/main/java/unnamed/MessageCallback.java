package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.LivePlayerActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 * Result of sending an IM message. Successful custom messages are echoed into the local chat.
 */
public class MessageCallback implements TIMValueCallBack {
    final LivePlayerActivity activity;

    public MessageCallback(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        handleSentMessage((TIMMessage) o);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        Logger.error("live_player", "msgc2c err=" + errCode + ":" + errMsg + ":" + LivePlayerActivity.getRoomState(this.activity));
        // Error 10017 makes the player leave the room and close the live screen.
        if (errCode == 10017) {
            LivePlayerActivity.invokeLeaveRoom(this.activity);
            LivePlayerActivity.invokeExitLiveUi(this.activity);
        }
    }

    public void handleSentMessage(TIMMessage tm) {
        // Only the first element is checked, and it must be a custom element.
        TIMElem elem = tm.getElement(0);
        if (LivePlayerActivity.getChatAdapter(this.activity) != null && elem.getType() == TIMElemType.Custom) {
            LiveMessageCodec.JsonMessage msg = LiveMessageCodec.parse(((TIMCustomElem) elem).getData());
            Logger.debug("live_player", "onSendSuccess=" + msg);
            // Negative types are built locally as follow or first-like notices. 85 is a plain chat
            // item.
            switch (msg.getType()) {
                case -10003:
                    LiveChatItem item3 = msg.toNotice();
                    this.activity.onAddMessage(item3);
                    return;
                case -10002:
                    LiveChatItem item = new LiveChatItem();
                    item.id = 4;
                    item.createTime = UserSession.getUser().getUid();
                    item.url = UserSession.getUser().getNickname();
                    item.title = GuangQuanApplication.getAppResources().getString(R.string.notify_follow_host, item.url);
                    this.activity.onAddMessage(item);
                    return;
                case -10001:
                    LiveChatItem item2 = new LiveChatItem();
                    item2.id = 3;
                    item2.createTime = UserSession.getUser().getUid();
                    item2.url = UserSession.getUser().getNickname();
                    item2.title = GuangQuanApplication.getAppResources().getString(R.string.notify_first_like, item2.url);
                    this.activity.onAddMessage(item2);
                    return;
                case 85:
                    this.activity.onAddMessage(msg.toNotice());
                    return;
                // Type 87 counts up the viewers. The first time only, it sets the flag and sends a
                // first-like message, so later 87s do not send again.
                case 87:
                    LivePlayerActivity.incrementViewerCount(this.activity);
                    if (!LivePlayerActivity.isVideoPaused(this.activity)) {
                        LivePlayerActivity.setVideoPaused(this.activity, true);
                        LivePlayerActivity.invokeSendCustomBytes(this.activity, LiveMessageCodec.buildFirstLikeMessage());
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            Logger.error("live_player", "elem.getType() != TIMElemType.Custom=" + elem.getType());
        }
    }
}
