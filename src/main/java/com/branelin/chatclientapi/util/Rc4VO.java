package com.branelin.chatclientapi.util;

/**
 * Result of one RC4 step: the output (rs as bytes, str as UTF-8 text) and the cipher state to
 * carry into the next frame of the same direction (key = the 256-byte S-box, x and y = indices).
 */
public class Rc4VO {
    /**
     * The S-box after this step, not the original key. Pass it, with x and y, into the next call
     * of the same direction.
     */
    private byte[] key;
    private int x;
    private int y;
    private byte[] rs;
    /**
     * Only decryptionRC4 sets this; after encryptionRC4Byte it stays null.
     */
    private String str;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public byte[] getRs() {
        return rs;
    }

    public void setRs(byte[] rs) {
        this.rs = rs;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
