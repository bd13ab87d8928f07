package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Selection over the friends table (contract). whereUid picks the rows kept for one owner (the
 * signed-in user); setUid names the one friend a UserInfoQuery update is for.
 */
public class ContactQueryBuilder extends SelectionBuilder<ContactQueryBuilder> {

    /**
     * -1 means no friend is set; the selection and its arguments then pass through unchanged.
     */
    private long uid = -1;

    /** rows owned by this user */
    public ContactQueryBuilder whereUid(long ownerUid) {
        return addEquals("owner_uid", ownerUid);
    }

    public ContactQueryBuilder whereRelation(int relation) {
        return addEquals("relation", relation);
    }

    public ContactQueryBuilder whereNameLike(String pattern) {
        return addLike("nickname", pattern);
    }

    /** the friend this selection is for */
    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String getSelection() {
        String built = super.getSelection();
        // Any negative uid counts as unset.
        if (uid < 0) return built;
        // uid=? comes first, so its argument must come first in getSelectionArgs.
        return built == null ? "uid=?" : "uid=? AND (" + built + ")";
    }

    @Override
    public String[] getSelectionArgs() {
        String[] built = super.getSelectionArgs();
        if (uid < 0) return built;
        int n = built == null ? 0 : built.length;
        // The friend's uid goes in front of the built arguments, e.g. friend 42 after whereUid(7)
        // gives ["42", "7"].
        String[] all = new String[n + 1];
        all[0] = String.valueOf(uid);
        if (n > 0) System.arraycopy(built, 0, all, 1, n);
        return all;
    }

    public Cursor query(ContentResolver resolver, String[] projection, String sortOrder) {
        return resolver.query(ContactContract.URI_RELATION_FULL, projection, getSelection(), getSelectionArgs(), sortOrder);
    }
}
