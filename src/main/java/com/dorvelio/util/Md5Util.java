package com.dorvelio.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used for the device id and the web signature.
 */
public class Md5Util {

    /**
     * Lower-case digits, so results compare equal to other lower-case MD5 hex strings.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Util() {
    }

    /** The MD5 of the UTF-8 bytes of text as 32 lower-case hex digits; "" for null. */
    public static String getMD5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is named so the digest does not depend on the platform's default charset.
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // The shift sign-extends negative bytes, and & 0x0f keeps only the nibble. 0xAB
                // (-85) gives 'a' then 'b'.
                out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
