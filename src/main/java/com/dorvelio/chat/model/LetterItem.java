package com.dorvelio.chat.model;

import com.dorvelio.chat.message.ChatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One chat letter: a 1:1 or circle message, a notice, or a live-room message. Stored per
 * conversation by LetterDao, passed between the screens and CoreService as a serialized object,
 * and written to the chat socket as JSON with msgtype = type.
 * sendState: 100001 sending, 100003 sent / received, 100004 failed. isread: 1 read, 2 unread.
 */
public class LetterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SEND_STATUS_SENDING = 100001;
    public static final int SEND_STATUS_SUCCESS = 100003;
    public static final int SEND_STATUS_FAILED = 100004;

    private long id;
    private String targetUid;
    private String fromUid;
    private String toUid;
    private String content;
    private long createtime;
    private String nickname;
    private String avatar;
    private int isread;
    private int type;
    private int sendState;
    private int dtlSendState;
    private int randowNum;
    private String imageUrl;
    private int width;
    private int height;
    private String inviteGroupGid;
    private String inviteGroupAvatar;
    private String inviteGroupName;
    private String groupName;
    private String groupAvatar;
    private int relation;
    private int flag;
    private int sw;
    private int swd;
    private int swg;
    private int isUploadSuccess;
    private boolean reSend;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setDtlSendState(int dtlSendState) {
        this.dtlSendState = dtlSendState;
    }

    public int getRandowNum() {
        return randowNum;
    }

    public void setRandowNum(int randowNum) {
        this.randowNum = randowNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getInviteGroupGid() {
        return inviteGroupGid;
    }

    public void setInviteGroupGid(String inviteGroupGid) {
        this.inviteGroupGid = inviteGroupGid;
    }

    public String getInviteGroupAvatar() {
        return inviteGroupAvatar;
    }

    public void setInviteGroupAvatar(String inviteGroupAvatar) {
        this.inviteGroupAvatar = inviteGroupAvatar;
    }

    public String getInviteGroupName() {
        return inviteGroupName;
    }

    public void setInviteGroupName(String inviteGroupName) {
        this.inviteGroupName = inviteGroupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getSwd() {
        return swd;
    }

    public void setSwd(int swd) {
        this.swd = swd;
    }

    public int getSwg() {
        return swg;
    }

    public void setSwg(int swg) {
        this.swg = swg;
    }

    public void setIsUploadSuccess(int isUploadSuccess) {
        this.isUploadSuccess = isUploadSuccess;
    }

    /**
     * A picture letter is stored before its upload, so once uploaded (HTTP 200) it is updated when
     * sent, as a resent letter is.
     */
    public boolean isReSend() {
        return reSend || isUploadSuccess == 200;
    }

    public void setReSend(boolean reSend) {
        this.reSend = reSend;
    }

    /**
     * Only chat letters (1:1 type 0 and circle type 1 of ChatUtil.getChatType) are stored; live
     * messages are passed on without storing.
     */
    public boolean needDao() {
        return ChatUtil.getChatType(type) != -1;
    }

    /**
     * The body written to the chat server. Field names follow the ones the server sends back:
     * cu sender, tg target user, gid circle, ct text, pic/w/h picture, rn the local random number.
     */
    public String jsonObjectToString() {
        JSONObject json = new JSONObject();
        try {
            json.put("cu", fromUid);
            if (ChatUtil.getChatType(type) == 1) {
                json.put("gid", targetUid);
            } else if (ChatUtil.getChatType(type) == 0) {
                json.put("tg", targetUid);
            } else {
                json.put("rid", targetUid);
            }
            json.put("ct", content);
            if (imageUrl != null && imageUrl.length() > 0) {
                json.put("pic", imageUrl);
                json.put("w", width);
                json.put("h", height);
            }
            json.put("rn", randowNum);
        } catch (JSONException e) {
            // put only fails on non-finite numbers
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "LetterItem{id=" + id + ", type=" + type + ", targetUid=" + targetUid + ", fromUid=" + fromUid
                + ", createtime=" + createtime + ", isread=" + isread + ", sendState=" + sendState + "}";
    }
}
