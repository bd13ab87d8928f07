package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day stamps as the rank pages use them: yyyyMMdd in GMT+8.
 */
public class TimeFormatter {
    public static String format(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // ASCII digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }
}
