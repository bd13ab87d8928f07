package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * Selection over the conversation list (recent_message): whereUidIn picks the owner's rows,
 * setUid / whereGroupId the conversation (the other user's uid or the circle's gid).
 */
public class LetterMessageDeleter extends SelectionBuilder<LetterMessageDeleter> {

    /**
     * -1 means no conversation filter. Any negative value behaves the same.
     */
    private long uid = -1;

    public LetterMessageDeleter whereUidIn(long[] ownerUids) {
        return addIn("ownerid", box(ownerUids));
    }

    public LetterMessageDeleter whereChatType(Integer[] chatTypes) {
        return addIn("chat_type", chatTypes);
    }

    public LetterMessageDeleter whereGroupId(long gid) {
        // Filters the same uid column as setUid. A circle's gid is stored there.
        return addEquals("uid", gid);
    }

    /** rows whose extra is one of these; null or "" stands for an empty extra */
    public LetterMessageDeleter whereExtra(String[] extras) {
        beginGroup();
        for (int i = 0; i < extras.length; i++) {
            // The alternatives are ORed inside one group, so they combine with other conditions as
            // a unit.
            if (i > 0) or();
            if (extras[i] == null || extras[i].length() == 0) {
                // Both NULL and '' count as an empty extra.
                addRaw("(extra IS NULL OR extra='')");
            } else {
                addEquals("extra", extras[i]);
            }
        }
        return endGroup();
    }

    /** the conversation with this uid (user or circle) */
    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String getSelection() {
        String built = super.getSelection();
        if (uid < 0) return built;
        // The uid term comes first to match args[0], and the rest is bracketed so an OR inside it
        // cannot escape. For example, "ownerid IN (?,?)" becomes "uid=? AND (ownerid IN (?,?))".
        return built == null ? "uid=?" : "uid=? AND (" + built + ")";
    }

    @Override
    public String[] getSelectionArgs() {
        String[] built = super.getSelectionArgs();
        if (uid < 0) return built;
        // For example, uid 7 with built args ["1","2"] gives ["7","1","2"].
        int n = built == null ? 0 : built.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(uid);
        if (n > 0) System.arraycopy(built, 0, all, 1, n);
        return all;
    }

    public RecentMessageCursor query(ContentResolver resolver) {
        // Newest conversations first.
        Cursor cursor = resolver.query(RecentMessageContract.messageUri, null, getSelection(), getSelectionArgs(), "update_time DESC");
        // A null provider cursor becomes an empty one with only _id, so callers never get null.
        return new RecentMessageCursor(cursor != null ? cursor : new MatrixCursor(new String[]{"_id"}));
    }

    public int delete(ContentResolver resolver) {
        // Returns the number of rows deleted.
        return resolver.delete(RecentMessageContract.messageUri, getSelection(), getSelectionArgs());
    }
}
