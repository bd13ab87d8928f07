/*
 * Data packet holding a message type and an optional JSON byte payload. getLen derives the total
 * length as payload plus 3, and getHeadlen picks 1 to 4 length bytes from whatever len currently
 * holds. getLen (or setLen) must therefore run before getHeadlen.
 */
package com.branelin.chatclientapi.vo;

/**
 * 数据包
 *
 *
 */
public class Package {
    private int len;
    private int msgtype;
    private byte[] json;

    public Package(byte[] b) {
        this.json = b;
    }

    public Package(int msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * The thresholds are the largest values that fit in 6, 14, 22 and 30 bits. Example: a 100-byte
     * payload gives len 103, which yields 2. It reads the stored len without recomputing it, so a
     * stale value gives a stale answer. Values above 1073741823 fall back to 1.
     */
    public int getHeadlen() {
        int n = 1;
        if (64 <= len && len <= 16383)
            n = 2;
        if (16384 <= len && len <= 4194303)
            n = 3;
        if (4194304 <= len && len <= 1073741823) {
            n = 4;
        }
        return n;
    }

    public int getLen() {
        // Recomputes len on every call, overwriting any value given to setLen; with no payload the
        // length is 3.
        if (this.json != null)
            this.len = json.length + 3;
        else
            this.len = 3;
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public byte[] getJson() {
        return json;
    }

    public void setJson(byte[] json) {
        this.json = json;
    }

}
