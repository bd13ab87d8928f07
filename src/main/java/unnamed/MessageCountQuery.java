package unnamed;

import android.content.ContentResolver;

/** Selection of the unread counters row (message_count) of given users. */
public class MessageCountQuery extends SelectionBuilder<MessageCountQuery> {

    public MessageCountQuery setUids(long[] uids) {
        // Matches the uid column against every given id.
        return addIn("uid", box(uids));
    }

    /**
     * Same as setUids.
     */
    public MessageCountQuery setUserIds(long[] uids) {
        return setUids(uids);
    }

    /** null when the provider could not be queried */
    public MessageCountCursor query(ContentResolver resolver) {
        // A null projection returns all columns; the cursor reads only the ones it knows by name.
        android.database.Cursor c = resolver.query(MessageCountTable.CONTENT_URI, null, getSelection(), getSelectionArgs(), null);
        return c == null ? null : new MessageCountCursor(c);
    }

    /**
     * Same as query; the caller must close the returned cursor.
     */
    public MessageCountCursor execute(ContentResolver resolver) {
        return query(resolver);
    }
}
