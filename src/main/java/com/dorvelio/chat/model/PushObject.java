package com.dorvelio.chat.model;

import java.io.Serializable;

/**
 * A push shown as a notification or floating banner: type is the socket msgtype (61-69 social,
 * 81 system, 82 live started) or -10000 for a plain notice; ct the text, pid the picture or live
 * room, uid the host, url a link or icon, sw the switch the server reports for it.
 */
public class PushObject implements Serializable {

    /**
     * The id is fixed, so adding a field does not stop earlier serialized pushes from reading
     * back; the new field reads as its default.
     */
    private static final long serialVersionUID = 1L;

    /** when the push was sent, in seconds (used to drop stale ones) */
    public long timestamp;

    private String ct;
    private int flag;
    /**
     * This is a long because it holds either a picture id or a live room id, depending on type.
     */
    private long pid;
    private int sw;
    private int type;
    private int uid;
    private String url;

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
