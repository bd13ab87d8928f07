package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/** Reads the unread counters row (message_count). */
public class MessageCountCursor extends CursorWrapper {

    /**
     * Wraps the cursor rather than copying it; closing this closes the wrapped one.
     */
    public MessageCountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * A missing column or a NULL cell reads as 0, so callers can add counts without checks.
     */
    private int number(String column) {
        int index = getColumnIndex(column);
        return index < 0 || isNull(index) ? 0 : getInt(index);
    }

    public int getLiken() {
        return number("liken");
    }

    public int getFansn() {
        return number("fansn");
    }

    public int getComn() {
        return number("comn");
    }

    public int getAskn() {
        return number("askn");
    }

    public int getAtMe() {
        return number("at_me");
    }

    public int getSysMsg() {
        return number("sys_msg");
    }

    /** unread 1:1 letters */
    public int getLocalChatc() {
        return number("local_single_chat");
    }

    /** unread circle letters */
    public int getGroupChatc() {
        return number("local_group_chat");
    }

    public int getGroupTrend() {
        return number("group_trend");
    }
}
