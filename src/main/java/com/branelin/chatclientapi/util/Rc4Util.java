package com.branelin.chatclientapi.util;

import java.io.UnsupportedEncodingException;

/**
 * RC4 with its state kept outside: every frame of one direction continues the key stream where
 * the previous frame stopped, so the S-box and the x/y indices travel with the session
 * (ClientUtil keeps them in the REN and RDE attributes). The state passed in is not changed;
 * the advanced state comes back in the Rc4VO.
 */
public class Rc4Util {

    /**
     * Key scheduling: the initial 256-byte S-box for the given key.
     */
    public static byte[] initKey2(byte[] key) {
        byte[] state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        // A null or empty key leaves the identity S-box; without this return, key[i % key.length]
        // would divide by zero.
        if (key == null || key.length == 0) {
            return state;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // & 0xff reads the signed byte as 0..255 and keeps j in 0..255, so it is always a
            // valid index.
            j = (j + (state[i] & 0xff) + (key[i % key.length] & 0xff)) & 0xff;
            byte tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;
        }
        return state;
    }

    /**
     * Encrypts the UTF-8 bytes of data; the cipher bytes are in rs.
     */
    public static Rc4VO encryptionRC4Byte(String data, byte[] key, Integer x, Integer y) {
        byte[] plain;
        try {
            // Every JVM supports UTF-8, so the wrapped exception never fires in practice.
            plain = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return crypt(plain, key, x, y);
    }

    /**
     * Decrypts data; the plain bytes are in rs and, read as UTF-8, in str.
     */
    public static Rc4VO decryptionRC4(byte[] data, byte[] key, Integer x, Integer y) {
        Rc4VO vo = crypt(data, key, x, y);
        try {
            vo.setStr(new String(vo.getRs(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return vo;
    }

    private static Rc4VO crypt(byte[] input, byte[] key, Integer x0, Integer y0) {
        // key here is the S-box from initKey2 or from a previous Rc4VO, not the raw key, and must
        // be 256 bytes long.
        byte[] state = key.clone();
        // Null x and y start a fresh stream at index 0, which is what the first frame after
        // initKey2 uses.
        int x = x0 == null ? 0 : x0;
        int y = y0 == null ? 0 : y0;
        byte[] out = new byte[input.length];
        for (int k = 0; k < input.length; k++) {
            x = (x + 1) & 0xff;
            y = (y + (state[x] & 0xff)) & 0xff;
            byte tmp = state[x];
            state[x] = state[y];
            state[y] = tmp;
            int t = ((state[x] & 0xff) + (state[y] & 0xff)) & 0xff;
            // XOR with the same key stream undoes itself, so the same routine both encrypts and
            // decrypts.
            out[k] = (byte) (input[k] ^ state[t]);
        }
        Rc4VO vo = new Rc4VO();
        vo.setKey(state);
        vo.setX(x);
        vo.setY(y);
        vo.setRs(out);
        return vo;
    }
}
