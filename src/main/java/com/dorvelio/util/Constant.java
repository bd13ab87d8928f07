package com.dorvelio.util;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: the release channel code sent to the server, the debug switch and the
 * folders the app keeps on external storage.
 */
public class Constant {

    /** Channel code of this build, sent as "quid"; "00009999" marks an in-house build. */
    public static final String QUID = "00000000";

    /** Hidden debug switch, toggled on the version screen. */
    public static boolean superSwitch = false;

    /** External storage root, with a trailing separator. */
    public static final String SDCARD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /** The app's own folder on external storage, with a trailing separator. */
    public static final String GUANGQUAN_PATH = SDCARD_PATH + "guangquan" + File.separator;

    /**
     * These paths are built once, when the class loads. Each ends in a separator, so a file name
     * is appended directly, as in CACHE_PATH + "a.jpg".
     */
    public static final String CACHE_PATH = GUANGQUAN_PATH + "cache" + File.separator;

    public static final String UPLOAD_CACHE_PATH = GUANGQUAN_PATH + "upload" + File.separator;

    public static final String TENCENT_SDK_LOG_CACHE_PATH = GUANGQUAN_PATH + "tencent_log" + File.separator;

    /**
     * The class is never instantiated.
     */
    private Constant() {
    }
}
