package unnamed;

import android.content.ContentValues;

/**
 * Column values of a conversation-list row (recent_message): selfUid the owner, chatId the
 * other side (user uid or circle gid), chatType 0 for 1:1 and 1 for a circle. Only the values
 * set are written.
 */
public class RecentMessageBuilder {

    /**
     * Only the keys put here are written, so on update a column never set keeps its stored value.
     */
    private final ContentValues values = new ContentValues();

    public void setSelfUid(long selfUid) {
        values.put("ownerid", selfUid);
    }

    public void setChatId(long chatId) {
        values.put("uid", chatId);
    }

    public void setChatType(int chatType) {
        values.put("chat_type", chatType);
    }

    public void setFromUid(long fromUid) {
        values.put("from_uid", fromUid);
    }

    public void setNickname(String nickname) {
        values.put("nickname", nickname);
    }

    public void setAvatar(String avatar) {
        values.put("avatar", avatar);
    }

    public void setContent(String content) {
        values.put("content", content);
    }

    /**
     * Boxed so that null can be put, which writes NULL to the column.
     */
    public void setMessageType(Integer type) {
        values.put("msg_type", type);
    }

    public void setLastMessageType(Integer type) {
        values.put("last_msg_type", type);
    }

    public void setMessageId(Long id) {
        values.put("msg_id", id);
    }

    /** the message id, which is also its time in milliseconds: the row's update_time */
    public void setLastMessageId(Long id) {
        values.put("last_msg_id", id);
        // The same id doubles as the row's time; a later setUpdateTime overrides it, an earlier
        // one is overwritten.
        values.put("update_time", id);
    }

    public void setUpdateTime(long time) {
        values.put("update_time", time);
    }

    public void setUnreadCount(Integer count) {
        values.put("unread_count_local", count);
    }

    public ContentValues toContentValues() {
        // A copy, so setters called afterwards don't change values already handed out.
        return new ContentValues(values);
    }
}
