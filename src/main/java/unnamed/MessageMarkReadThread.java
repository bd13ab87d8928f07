package unnamed;

import com.dorvelio.activitys.MessageActivity;

/**
 * Background thread that resets one unread counter for the current user.
 */
public class MessageMarkReadThread extends Thread {

    final MessageActivity activity;

    final int type;

    public MessageMarkReadThread(MessageActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        RecentMessageTable table = new RecentMessageTable();
        // Type 0 clears messages, type 1 notices, and any other value comments.
        if (type == 0) {
            table.setUnreadMessageCount(Integer.valueOf(0));
        } else if (type == 1) {
            table.setUnreadNoticeCount(0);
        } else {
            table.setUnreadCommentCount(0);
        }
        MessageCountQuery where = new MessageCountQuery();
        where.setUserIds(new long[]{UserSession.getUser().getUid()});
        table.update(activity.getContentResolver(), where);
    }

}
