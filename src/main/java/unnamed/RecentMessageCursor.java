package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Reads a conversation-list row (recent_message). getId and getChatId are the other side of the
 * conversation: the user's uid (chat_type 0) or the circle's gid (chat_type 1).
 */
public class RecentMessageCursor extends CursorWrapper {

    public RecentMessageCursor(Cursor cursor) {
        super(cursor);
    }

    private String string(String column) {
        int index = getColumnIndex(column);
        // A column the query did not project, or a NULL value, reads as null instead of failing.
        return index < 0 || isNull(index) ? null : getString(index);
    }

    private long number(String column) {
        int index = getColumnIndex(column);
        // A missing column or NULL reads as 0.
        return index < 0 || isNull(index) ? 0 : getLong(index);
    }

    public long getId() {
        // Same column as getChatId: the other side of the conversation.
        return number("uid");
    }

    public long getChatId() {
        return number("uid");
    }

    /** 0 a 1:1 conversation, 1 a circle */
    public int getType() {
        // Narrowed to int; the stored values are 0 and 1.
        return (int) number("chat_type");
    }

    public String getName() {
        return string("nickname");
    }

    public String getAvatar() {
        return string("avatar");
    }

    public String getContent() {
        return string("content");
    }

    /** time of the last letter, in milliseconds */
    public long getTime() {
        return number("update_time");
    }

    public int getUnreadCount() {
        return (int) number("unread_count_local");
    }

    public int getPendingCount() {
        // unread_count, a separate counter from unread_count_local read by getUnreadCount.
        return (int) number("unread_count");
    }
}
