package unnamed;

import android.util.Base64;

/**
 * Base64 for the RSA password: encoded on one line (it goes out as a request parameter); decoding
 * also accepts line breaks.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP: DEFAULT would insert a line break every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
