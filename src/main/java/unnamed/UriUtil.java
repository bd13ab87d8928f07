package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Builds the image URIs handed to Fresco views: remote addresses, local files and drawables.
 */
public class UriUtil {

    private UriUtil() {
    }

    /** The address as a Uri; null when it is null or empty. */
    public static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Uri.parse does not validate, so any non-empty string gives a Uri.
        return Uri.parse(url);
    }

    /** A local image file as a file:// Uri; null when the path is empty. */
    public static Uri fromFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }

    /** A drawable of the app as a Fresco res:/// Uri. */
    public static Uri fromResource(int resId) {
        return Uri.parse("res:///" + resId);
    }

    /** The Uri of an empty image cell: nothing to load, so the view shows its placeholder. */
    public static Uri defaultPath() {
        // An empty Uri instead of null; the view shows its placeholder.
        return Uri.EMPTY;
    }
}
