package unnamed;

import android.util.Log;

/**
 * The app's debug log. Silent until {@link #enabled} is set (VersionInfoActivity sets it after
 * repeated taps on the version text). Messages without a tag go under {@link #TAG}.
 */
public class Logger {
    public static final String TAG = "guangquan";

    /**
     * Checked on every call; while false, text() is never run, so stack traces cost nothing.
     */
    public static boolean enabled = false;

    private Logger() {
    }

    /**
     * A Throwable becomes its full stack trace; anything else goes through String.valueOf, so null
     * logs as "null".
     */
    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static void write(int priority, String tag, Object msg) {
        if (enabled) {
            // A null tag falls back to TAG rather than reaching Log.println.
            Log.println(priority, tag == null ? TAG : tag, text(msg));
        }
    }

    public static void log(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void logDebug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void logInfo(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(Object msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * Takes any object; a Throwable is logged with its stack trace at ERROR.
     */
    public static void logException(Object e) {
        write(Log.ERROR, TAG, e);
    }

    /**
     * c logs at VERBOSE; d, i, w and e use the Log priority of the same letter.
     */
    public static void c(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }
}
