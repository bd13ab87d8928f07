package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Adds red packet notices to the chat list.
 */
public class ShowRedPacketRunnable implements Runnable {
    final LivePlayerActivity activity;
    final ApiResult packet;

    public ShowRedPacketRunnable(final LivePlayerActivity activity, final ApiResult packet) {
        this.activity = activity;
        this.packet = packet;
    }

    @Override
    public void run() {
        LiveChatItem itemHB = null;
        LiveChatItem itemMsg = new LiveChatItem();
        // A positive amount adds a congratulation line before the packet message. Zero or less
        // adds only the message.
        if (this.packet.code > 0) {
            itemHB = new LiveChatItem();
            itemHB.title = "恭喜你收到播主的" + this.packet.code + "光圈币红包！";
            itemHB.id = 1;
            itemHB.createTime = UserSession.getUser().getUid();
            itemHB.backgroundRes = R.drawable.bg_round_99e34837;
            itemHB.textSize = 12;
        }
        itemMsg.title = this.packet.message;
        itemMsg.id = 1;
        itemMsg.backgroundRes = R.drawable.bg_round_99e34837;
        itemMsg.textSize = 12;
        // Both items are added in one call, so they stay in order.
        if (itemHB == null) {
            LivePlayerActivity.getChatAdapter(this.activity).addItems(itemMsg);
        } else {
            LivePlayerActivity.getChatAdapter(this.activity).addItems(itemHB, itemMsg);
        }
    }
}
