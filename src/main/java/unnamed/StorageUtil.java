package unnamed;

import android.os.Environment;

/**
 * External storage state, for the files the app writes to its folder on the SD card.
 */
public class StorageUtil {

    public static boolean isExternalStorageMounted() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY and counts as not mounted here.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
