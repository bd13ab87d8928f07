/*
 * Builds the size prefix that DecoderUtil reads back. The value is written big-endian in the
 * fewest bytes from 1 to 4, and the byte count goes into the top two bits of the first byte.
 */
package com.branelin.chatclientapi.codec;

public class EncoderUtil {
    /**
     * Flags are 01 for two bytes, 10 for three and 11 for four. One-byte prefixes keep 00, which
     * is why they hold only 0..63.
     */
    public static byte buildhead(byte len, int headlen) {
        if (headlen == 2) {
            len = (byte) ((len) | (1 << 6));
        } else if (headlen == 3) {
            len = (byte) ((len) | (2 << 6));
        } else if (headlen == 4) {
            len = (byte) ((len) | (3 << 6));
        }
        return len;
    }

    /**
     * Sizes outside 1..2^30-1 give null, since 30 bits is the most a four-byte prefix carries once
     * its flags are set.
     */
    public static byte[] getlen(int len) {
        if (len <= 0 || len > 1073741823)
            return null;//0-(1<<30)-1
        byte[] b = i2b(len);
        return b;
    }

    /**
     * 整数转字节数组,高字节在0.
     */
    public static byte[] i2b(int num) {
        byte[] rs = null;
        // The limits match 6, 14, 22 and 30 value bits. For example, 300 needs two bytes, 01 2C,
        // and flag 01 turns the first byte into 41.
        if (num <= 63) {
            rs = new byte[1];
            rs[0] = (byte) (num & 0xff);
        } else if (num <= 16383) {
            rs = new byte[2];
            rs[1] = (byte) (num & 0xff);
            rs[0] = (byte) ((num & 0xff00) >> 8);
            rs[0] = buildhead(rs[0], 2);
        } else if (num <= 4194303) {
            rs = new byte[3];
            rs[2] = (byte) (num & 0xff);
            rs[1] = (byte) ((num & 0xff00) >> 8);
            rs[0] = (byte) ((num & 0xff0000) >> 16);
            rs[0] = buildhead(rs[0], 3);
        } else if (num <= 1073741823) {
            rs = new byte[4];
            rs[3] = (byte) (num & 0xff);
            rs[2] = (byte) ((num & 0xff00) >> 8);
            rs[1] = (byte) ((num & 0xff0000) >> 16);
            rs[0] = (byte) ((num & 0xff000000) >> 24);
            rs[0] = buildhead(rs[0], 4);
        }
        return rs;
    }
}
