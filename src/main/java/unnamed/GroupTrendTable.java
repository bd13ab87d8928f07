package unnamed;

import android.net.Uri;

/** URI of the circle trend counts (gid, trend_count), one row per circle. */
public class GroupTrendTable {
    /**
     * Authority and path must match the provider serving this table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dorvelio.provider/group_trend");
}
