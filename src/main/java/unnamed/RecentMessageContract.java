package unnamed;

import android.net.Uri;

/**
 * URIs of the conversation list (recent_message) and the ones screens notify after a change.
 * URI is the list joined with the contact (chat_type 0) or circle (chat_type 1) row; PROJECTION
 * names the joined columns as the list adapter reads them (urelation, unickname, uavatar, gname,
 * gavatar).
 */
public class RecentMessageContract {
    /**
     * The plain recent_message table, without the joined contact and circle columns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dorvelio.provider/recent_message");
    /**
     * Same URI as CONTENT_URI under a second name; both must stay equal.
     */
    public static final Uri messageUri = CONTENT_URI;
    /**
     * The joined list; query it with PROJECTION so the adapter finds its column names.
     */
    public static final Uri URI = Uri.parse("content://com.dorvelio.provider/recent_message/ext");
    /**
     * Same URI as URI under a second name.
     */
    public static final Uri recentUri = URI;
    /**
     * Both contact URIs point at ContactContract.userUri.
     */
    public static final Uri CONTACT_URI = ContactContract.userUri;
    public static final Uri USER_URI = ContactContract.userUri;
    /** the unread counters: notifying it makes the badges re-read them */
    public static final Uri NOTIFY_URI = ContactTable.CONTENT_URI;

    /**
     * recent_message and contract both have nickname and avatar, so every column is
     * table-qualified and the joined ones are renamed (unickname, uavatar).
     */
    public static final String[] PROJECTION = new String[]{
            "recent_message._id AS _id",
            "recent_message.uid AS uid",
            "recent_message.ownerid AS ownerid",
            "recent_message.chat_type AS chat_type",
            "recent_message.from_uid AS from_uid",
            "recent_message.nickname AS nickname",
            "recent_message.avatar AS avatar",
            "recent_message.content AS content",
            "recent_message.msg_type AS msg_type",
            "recent_message.unread_count_local AS unread_count_local",
            "recent_message.unread_count AS unread_count",
            "recent_message.update_time AS update_time",
            "contract.relation AS urelation",
            "contract.nickname AS unickname",
            "contract.avatar AS uavatar",
            "gqgroup.q_name AS gname",
            "gqgroup.avatar AS gavatar"};
}
