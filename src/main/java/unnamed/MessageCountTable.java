package unnamed;

import android.net.Uri;

/** URI of the unread counters table (message_count). */
public class MessageCountTable {
    /**
     * The path selects message_count inside the com.dorvelio.provider authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dorvelio.provider/message_count");
}
