/*
 * Reads the size prefix that Decoder uses: the top two bits of the first byte give the prefix
 * length (1 to 4 bytes), and the remaining bits form a big-endian size.
 */
package com.branelin.chatclientapi.codec;

public class DecoderUtil {
    //去掉标志位
    public static byte removeheadlen(byte len) {
        // Keeps the low six bits and drops the two flag bits.
        byte b = (byte) ((len) & 0x3f);
        return b;
    }

    //字节(有符号)转数字
    public static int b2i(byte[] b) {
        // For 2 to 4 bytes the flag bits are cleared in b[0] itself, changing the caller's array,
        // and the bytes are then joined high byte first; for example 41 2C becomes 01 2C, which is
        // 300.
        Integer i = 0;
        int n = b.length;
        if (n == 1) {
            i = b[0] & 0xff;
        }
        if (n == 2) {
            b[0] = removeheadlen(b[0]);
            i = (b[0] & 0xff) << 8 | (b[1] & 0xff);
        }
        if (n == 3) {
            b[0] = removeheadlen(b[0]);
            i = (b[0] & 0xff) << 16 | (b[1] & 0xff) << 8 | (b[2] & 0xff);
        }
        if (n == 4) {
            b[0] = removeheadlen(b[0]);
            i = (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
        }
        return i;
    }

    /**
     * Counts the binary digits of the byte. Non-negative bytes have at most 7 digits, so 0..63
     * gives 1 and 64..127 (flags 01) gives 2. Negative bytes are sign-extended to 32 digits, and
     * bits 7 and 6 are read from the last eight: 10 gives 3, 11 gives 4.
     */
    public static int getheadlen(byte length) {
        int n = 3;
        String binary = Integer.toBinaryString(length);// 010101
        if (binary.length() < 7) {
            n = 1;
        } else {//>=7
            if (binary.length() == 7) {
                n = 2;
            } else {//>=8
                String s = binary.substring(binary.length() - 8, binary.length() - 6);
                if ("10".equals(s)) {
                    n = 3;
                } else {
                    n = 4;
                }
            }
        }
        return n;
    }
}
