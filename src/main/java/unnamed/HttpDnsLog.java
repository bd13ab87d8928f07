/*
 * Package-level logger that writes to the Android log under the HttpDnsSDK tag, prefixing each
 * message with the thread id and the caller's file, line and method. Each method returns at once
 * while enabled is false, and also on a null argument.
 */
package unnamed;

import android.util.Log;

class HttpDnsLog {

    private static boolean enabled = false;

    /**
     * Cached frame offset; -1 means not found yet.
     */
    private static int callerStackTraceIndex = -1;

    // Locates the caller frame relative to the first "getTraceInfo" frame found on the stack
    private static String getCallerLocation() {

        if (callerStackTraceIndex == -1) {
            StackTraceElement[] stackTraceElements = Thread.currentThread()
                    .getStackTrace();
            int index = 0;
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                // The offset is found from the first frame named getTraceInfo and then reused for
                // all later calls, whatever their stack depth. When no frame has that name the
                // value stays -1, the search runs again next time, and frame 0 is read.
                if (stackTraceElement.getMethodName().equals("getTraceInfo")) {
                    callerStackTraceIndex = index + 1;
                    break;
                }
                index++;
            }
        }

        StackTraceElement caller = Thread.currentThread().getStackTrace()[callerStackTraceIndex + 1];

        return caller.getFileName() + ":" + caller.getLineNumber()
                + " - [" + caller.getMethodName() + "]";
    }

    static void logException(Exception exception) {
        if (!enabled)
            return;

        if (exception == null)
            return;

        exception.printStackTrace();
    }

    static void logDebug(String message) {
        if (!enabled)
            return;

        if (message == null)
            return;

        Log.d("HttpDnsSDK", Thread.currentThread().getId() + " - " + getCallerLocation() + " - " + message);
    }

    static void logInfo(String message) {
        if (!enabled)
            return;

        if (message == null)
            return;

        Log.i("HttpDnsSDK", Thread.currentThread().getId() + " - " + getCallerLocation() + " - " + message);
    }

    static void logError(String message) {
        if (!enabled)
            return;

        if (message == null)
            return;

        Log.e("HttpDnsSDK", Thread.currentThread().getId() + " - " + getCallerLocation() + " - " + message);
    }
}
