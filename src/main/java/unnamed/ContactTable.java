package unnamed;

import android.net.Uri;

/**
 * URI of the unread counters (message_count); GuangQuanApplication observes it to refresh the
 * badges, and raw counter updates go through it.
 */
public class ContactTable {
    /**
     * Observers fire only for this exact URI, so it has to match what the provider notifies on.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dorvelio.provider/message_count");
}
