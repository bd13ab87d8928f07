/*
 * Checks that Md5Util.getMD5String gives 32 lowercase hex characters for empty, ASCII and
 * non-ASCII input, and an empty string for null.
 */
package com.dorvelio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void lowerCaseHexOfUtf8() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.getMD5String(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5String("abc"));
        assertEquals(32, Md5Util.getMD5String("光圈").length());
        assertEquals("", Md5Util.getMD5String(null));
    }
}
