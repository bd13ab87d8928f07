// Stand-in for the Tencent AV SDK's opengl Utils: the device's OpenGL ES major version.
package com.tencent.av.opengl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class Utils {
    /** 2 when the device reports OpenGL ES 2 or later, else 1. */
    public static int getGLVersion(Context context) {
        if (context == null) {
            return 1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        if (info != null && info.reqGlEsVersion >= 0x20000) {
            return 2;
        }
        return 1;
    }
}
