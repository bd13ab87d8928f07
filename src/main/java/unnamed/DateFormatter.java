package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvelio.base.GuangQuanApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for lists and chats. Timestamps may come in seconds or milliseconds: values below
 * 10^11 are taken as seconds.
 */
public class DateFormatter {
    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    /** Key that ContactsUploadCallback writes the last upload time under. */
    static final String UPLOAD_REFRESH_TIME = "upload_refresh_time";

    private DateFormatter() {
    }

    /**
     * Below 10^11 the value is taken as seconds, e.g. 1,500,000,000 becomes 1,500,000,000,000 ms.
     * Millisecond times after the early 1970s are above the bound, and second times for thousands
     * of years are below it.
     */
    static long toMillis(long time) {
        return time < 100000000000L ? time * 1000L : time;
    }

    private static String pattern(String pattern, long millis) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe. It uses
        // the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Local midnight of the day holding millis, in the default time zone.
     */
    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /** Chat and comment time: "HH:mm" today, "昨天 HH:mm" yesterday, else with the date. */
    public static String format(long time) {
        return format(time, System.currentTimeMillis());
    }

    static String format(long time, long now) {
        long millis = toMillis(time);
        long today = startOfDay(now);
        // Future times also land here and show only as HH:mm.
        if (millis >= today) {
            return pattern("HH:mm", millis);
        }
        // "Yesterday" means the 24 hours before today's local midnight.
        if (millis >= today - DAY) {
            return "昨天 " + pattern("HH:mm", millis);
        }
        if (sameYear(millis, now)) {
            return pattern("MM-dd HH:mm", millis);
        }
        return pattern("yyyy-MM-dd HH:mm", millis);
    }

    /** How long ago: "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else the date. */
    public static String formatTimeAgo(long time) {
        return formatTimeAgo(time, System.currentTimeMillis());
    }

    static String formatTimeAgo(long time, long now) {
        long millis = toMillis(time);
        // diff is negative for future times, which gives "刚刚".
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            // Integer division truncates: 90 minutes gives "1小时前", and 59.9 minutes gives "59分钟前".
            return diff / HOUR + "小时前";
        }
        // 29.9 days gives "29天前". Exactly 30 days or more falls through to a date.
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        if (sameYear(millis, now)) {
            return pattern("MM-dd", millis);
        }
        return pattern("yyyy-MM-dd", millis);
    }

    /** The message lists' "days before" label; the same rules as {@link #formatTimeAgo(long)}. */
    public static String formatTime(long time) {
        return formatTimeAgo(time);
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String formatDate(String pattern) {
        return pattern(pattern, System.currentTimeMillis());
    }

    public static boolean isToday(long time) {
        long millis = toMillis(time);
        long today = startOfDay(System.currentTimeMillis());
        // The upper bound excludes the next midnight.
        return millis >= today && millis < today + DAY;
    }

    /** A date written "yyyy-MM-dd" (anything after the date is ignored). */
    public static boolean isToday(String date) {
        // null or text shorter than "yyyy-MM-dd" is never today.
        if (date == null || date.length() < 10) {
            return false;
        }
        return date.substring(0, 10).equals(formatDate("yyyy-MM-dd"));
    }

    /**
     * Whether at least {@code days} days have passed since the upload time stored in the
     * preference file (true when none is stored).
     */
    public static boolean getBoolean(String prefFile, int days) {
        // Only the UPLOAD_REFRESH_TIME key is read. It must hold milliseconds to compare with
        // currentTimeMillis.
        SharedPreferences prefs = GuangQuanApplication.getInstance()
                .getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        long last = prefs.getLong(UPLOAD_REFRESH_TIME, 0L);
        // days * DAY is long arithmetic because DAY is long, so large day counts do not overflow
        // int. With nothing stored, last is 0 and any non-negative days gives true.
        return System.currentTimeMillis() - last >= days * DAY;
    }
}
