package unnamed;

import android.net.Uri;

/** Friends (table contract): URIs and the projection the contact lists bind. */
public class ContactContract {
    public static final Uri userUri = Uri.parse("content://com.dorvelio.provider/contract");
    /**
     * Same URI, under the name ContactQueryBuilder queries.
     */
    public static final Uri URI_RELATION_FULL = userUri;

    /** _id is the friend's uid (User.fromCursor reads it so). */
    public static final String[] DEFAULT_PROJECTION = new String[]{
            "uid AS _id", "uid", "owner_uid", "nickname", "avatar", "intro", "relation", "first_letter"};
}
