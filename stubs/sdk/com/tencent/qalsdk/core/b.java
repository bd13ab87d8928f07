// Stand-in for the Tencent QAL SDK's device-id lookup (core.b): the Android id of the device.
package com.tencent.qalsdk.core;

import android.content.Context;
import android.provider.Settings;

public class b {
    /** The device id, or null without a context. */
    public static String b(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
