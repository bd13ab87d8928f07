package com.dorvelio.chat.model;

import java.io.Serializable;

/**
 * Unread counters of the signed-in user (the message_count row): comn comments, liken likes,
 * askn requests, atMe @-mentions, sysMsg system messages, fansn new fans, local_chatc unread
 * 1:1 letters, group_chatc unread circle letters, group_trend circle trends.
 */
public class NewMessage implements Serializable {

    /**
     * The id is fixed, so adding or removing a field keeps earlier serialized copies readable; a
     * field missing from the stream reads as 0.
     */
    private static final long serialVersionUID = 1L;

    private int comn;
    private int liken;
    private int askn;
    private int atMe;
    private int sysMsg;
    private int fansn;
    private int local_chatc;
    private int group_chatc;
    private int group_trend;

    public int getComn() {
        return comn;
    }

    public void setComn(int comn) {
        this.comn = comn;
    }

    public int getLiken() {
        return liken;
    }

    public void setLiken(int liken) {
        this.liken = liken;
    }

    public int getAskn() {
        return askn;
    }

    public void setAskn(int askn) {
        this.askn = askn;
    }

    public int getAtMe() {
        return atMe;
    }

    public void setAtMe(int atMe) {
        this.atMe = atMe;
    }

    public int getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(int sysMsg) {
        this.sysMsg = sysMsg;
    }

    public int getFansn() {
        return fansn;
    }

    public void setFansn(int fansn) {
        this.fansn = fansn;
    }

    public int getLocal_chatc() {
        return local_chatc;
    }

    public void setLocal_chatc(int local_chatc) {
        this.local_chatc = local_chatc;
    }

    /**
     * group_chatc and group_trend have setters but no getters, so they are read only through
     * getGroupSum and toString.
     */
    public void setGroup_chatc(int group_chatc) {
        this.group_chatc = group_chatc;
    }

    public void setGroup_trend(int group_trend) {
        this.group_trend = group_trend;
    }

    /** Unread letters and notices shown on the message entry: 1:1 letters, comments, likes, requests, @-mentions and system messages. */
    public int getCommonSum() {
        // fansn, group_chatc and group_trend are left out here. No counter is in both sums, and
        // fansn is in neither.
        return local_chatc + comn + liken + askn + atMe + sysMsg;
    }

    /** Unread circle letters and circle trends. */
    public int getGroupSum() {
        // The counters are added as plain ints, so a negative counter from the server lowers the
        // total.
        return group_chatc + group_trend;
    }

    @Override
    public String toString() {
        return "NewMessage{comn=" + comn + ", liken=" + liken + ", askn=" + askn + ", atMe=" + atMe + ", sysMsg=" + sysMsg
                + ", fansn=" + fansn + ", local_chatc=" + local_chatc + ", group_chatc=" + group_chatc
                + ", group_trend=" + group_trend + "}";
    }
}
