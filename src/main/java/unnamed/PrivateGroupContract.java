package unnamed;

import android.net.Uri;

/** Private circles (table gqgroup): URIs and the projection the circle list binds. */
public class PrivateGroupContract {
    /**
     * Authority and table name must match the provider that stores the circles.
     */
    public static final Uri groupUri = Uri.parse("content://com.dorvelio.provider/gqgroup");
    /**
     * Same URI as groupUri under a second name.
     */
    public static final Uri CONTENT_URI = groupUri;

    /** _id is the circle's gid. */
    public static final String[] PROJECTION = new String[]{
            "gid AS _id", "gid", "owner_uid", "q_name", "avatar", "intro", "follow", "status", "type", "first_letter"};
}
