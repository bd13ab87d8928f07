package unnamed;

import android.content.ContentResolver;

/** Selection over the private circles table (gqgroup). */
public class ContactSelectionBuilder extends SelectionBuilder<ContactSelectionBuilder> {

    /** circles kept for these owners */
    public ContactSelectionBuilder whereUidIn(long[] ownerUids) {
        // This matches the circles' owner_uid column, not gid. Use whereGroupId to pick a single
        // circle.
        return addIn("owner_uid", box(ownerUids));
    }

    /** same as whereUidIn */
    public ContactSelectionBuilder addUserIds(long[] ownerUids) {
        return whereUidIn(ownerUids);
    }

    public ContactSelectionBuilder whereGroupId(long gid) {
        return addEquals("gid", gid);
    }

    public int delete(ContentResolver resolver) {
        // Deletes the gqgroup rows matching every condition added so far and returns the count the
        // provider reports.
        return resolver.delete(PrivateGroupContract.CONTENT_URI, getSelection(), getSelectionArgs());
    }
}
