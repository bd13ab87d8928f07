// Stand-in for the Tencent QAL SDK's QLog: writes to android.util.Log.
package com.tencent.qalsdk.util;

import android.util.Log;

public class QLog {
    public static void d(String tag, int level, String msg) {
        Log.d(tag, msg);
    }
}
