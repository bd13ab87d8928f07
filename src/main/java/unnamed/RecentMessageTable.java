package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Changes to the unread counters row (message_count) of one user: the counters set here are
 * written by update or insert. CONTENT_URI is the conversation list, the table raw unread
 * updates go to.
 */
public class RecentMessageTable {

    /**
     * Not where insert and update write; both of those use MessageCountTable.CONTENT_URI.
     */
    public static final Uri CONTENT_URI = RecentMessageContract.CONTENT_URI;

    private final ContentValues values = new ContentValues();

    public void setUid(long uid) {
        values.put("uid", uid);
    }

    public void setComn(int comn) {
        values.put("comn", comn);
    }

    public void setFansn(int fansn) {
        values.put("fansn", fansn);
    }

    public void setLiken(int liken) {
        values.put("liken", liken);
    }

    public void setAskn(int askn) {
        values.put("askn", askn);
    }

    public void setAtMe(int atMe) {
        values.put("at_me", atMe);
    }

    public void setSysMsg(int sysMsg) {
        values.put("sys_msg", sysMsg);
    }

    public void setTrendCount(int count) {
        values.put("group_trend", count);
    }

    /** unread comments (MessageActivity page 0) */
    public void setUnreadMessageCount(Integer count) {
        // Same column as setComn; whichever is called last wins.
        values.put("comn", count);
    }

    /** unread @-mentions (MessageActivity page 1) */
    public void setUnreadNoticeCount(int count) {
        // Same column as setAtMe; whichever is called last wins.
        values.put("at_me", count);
    }

    /** unread likes (MessageActivity page 2) */
    public void setUnreadCommentCount(int count) {
        // Same column as setLiken; whichever is called last wins.
        values.put("liken", count);
    }

    /** new fans */
    public void setValue(Integer count) {
        // Same column as setFansn; whichever is called last wins.
        values.put("fansn", count);
    }

    public Uri insert(ContentResolver resolver) {
        // Writes only the counters set so far, and uid if it was set.
        return resolver.insert(MessageCountTable.CONTENT_URI, values);
    }

    /** number of rows changed */
    public int update(ContentResolver resolver, MessageCountQuery where) {
        // Changes only the set counters in matching rows; 0 means no row matched.
        return resolver.update(MessageCountTable.CONTENT_URI, values, where.getSelection(), where.getSelectionArgs());
    }
}
