/*
 * Models a group's profile (names, avatars, counts, follow flag, business fields) plus an optional
 * CipherBean. It is built from JSON by parseFromJson or parseGroupInfo, or by parseWithCipher when
 * the group info and cipher arrive side by side in one wrapper object. It is passed between
 * components as a Parcelable, and the write order in writeToParcel must match the private Parcel
 * constructor field for field, including the nested cipher written last.
 */
package com.dorvelio.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GroupBeanCreator;

public class GroupBean implements Parcelable {

    private String avatar;
    private String avatarS;
    private String name;
    private int memberNum;
    private int picNum;
    /**
     * Stored as the raw int from "isfollow"; isFollow() treats only 1 as following, so 0, 2 or -1
     * all read as not following.
     */
    private int isFollow;
    private int status;
    private int type;
    private long createTime;
    private long updateTime;
    private long groupId;
    private long uid;
    private String intro;
    private String busCorver;
    private String busDesc;
    private String busUrl;
    private CipherBean cipher;

    public static final Creator<GroupBean> CREATOR = new GroupBeanCreator();

    /**
     * Public entry point for the creator, which lives in another package and cannot call the
     * private Parcel constructor this delegates to.
     */
    public GroupBean(Parcel in, GroupBeanCreator creator) {
        this(in);
    }

    public GroupBean() {

    }

    /**
     * Read order is avatar, avatarS, name, five ints, four longs, four strings, then the cipher;
     * it mirrors writeToParcel exactly.
     */
    private GroupBean(Parcel in) {
        avatar = in.readString();
        avatarS = in.readString();
        name = in.readString();
        memberNum = in.readInt();
        picNum = in.readInt();
        isFollow = in.readInt();
        status = in.readInt();
        type = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        groupId = in.readLong();
        uid = in.readLong();
        intro = in.readString();
        busCorver = in.readString();
        busDesc = in.readString();
        busUrl = in.readString();
        // CipherBean's class loader is passed so the nested parcelable can be rebuilt; a null
        // cipher written by writeToParcel reads back as null.
        cipher = in.readParcelable(CipherBean.class.getClassLoader());
    }


    /**
     * Expects a wrapper holding a "groupinfo" object and a "cipher" object; returns null for null
     * data, and when "cipher" is absent CipherBean.parseFromJson returns null, so the group keeps
     * a null cipher.
     */
    public static GroupBean parseWithCipher(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        final GroupBean groupBean = parseGroupInfo(data.optJSONObject("groupinfo"));
        final CipherBean cipherBean = CipherBean.parseFromJson(data.optJSONObject("cipher"));
        groupBean.setCipher(cipherBean);
        return groupBean;
    }


    /**
     * Needs a non-null object and never sets the cipher; absent string keys become "" and absent
     * numbers 0, which is what optString, optInt and optLong return for missing keys.
     */
    public static GroupBean parseGroupInfo(JSONObject gpbJson) {
        final GroupBean groupBean = new GroupBean();
        groupBean.setAvatar(gpbJson.optString("avatar"));
        groupBean.setAvatarS(gpbJson.optString("avatar_s"));
        groupBean.setName(gpbJson.optString("name"));
        groupBean.setIntro(gpbJson.optString("intro"));
        groupBean.setCreateTime(gpbJson.optLong("create_time"));
        groupBean.setUpdateTime(gpbJson.optLong("update_time"));
        groupBean.setGroupId(gpbJson.optLong("id"));
        groupBean.setUid(gpbJson.optLong("uid"));
        groupBean.setFollow(gpbJson.optInt("isfollow"));
        groupBean.setMemberNum(gpbJson.optInt("member_num"));
        groupBean.setPicNum(gpbJson.optInt("pic_num"));
        groupBean.setType(gpbJson.optInt("type"));
        groupBean.setStatus(gpbJson.optInt("status"));
        groupBean.setBusCorver(gpbJson.optString("bus_corver"));
        groupBean.setBusDesc(gpbJson.optString("bus_desc"));
        groupBean.setBusUrl(gpbJson.optString("bus_url"));
        return groupBean;
    }


    /**
     * Uses the same field mapping as parseGroupInfo, but returns null for a null object; the
     * cipher stays unset.
     */
    public static GroupBean parseFromJson(JSONObject gpbJson) throws JSONException {
        if (gpbJson == null) {
            return null;
        }
        final GroupBean groupBean = new GroupBean();
        groupBean.setAvatar(gpbJson.optString("avatar"));
        groupBean.setAvatarS(gpbJson.optString("avatar_s"));
        groupBean.setName(gpbJson.optString("name"));
        groupBean.setIntro(gpbJson.optString("intro"));
        groupBean.setCreateTime(gpbJson.optLong("create_time"));
        groupBean.setUpdateTime(gpbJson.optLong("update_time"));
        groupBean.setGroupId(gpbJson.optLong("id"));
        groupBean.setUid(gpbJson.optLong("uid"));
        groupBean.setFollow(gpbJson.optInt("isfollow"));
        groupBean.setMemberNum(gpbJson.optInt("member_num"));
        groupBean.setPicNum(gpbJson.optInt("pic_num"));
        groupBean.setType(gpbJson.optInt("type"));
        groupBean.setStatus(gpbJson.optInt("status"));
        // The "bus_corvers" value is replaced by the next line, so only "bus_corver" decides
        // busCorver.
        groupBean.setBusCorver(gpbJson.optString("bus_corvers"));
        groupBean.setBusCorver(gpbJson.optString("bus_corver"));
        groupBean.setBusDesc(gpbJson.optString("bus_desc"));
        groupBean.setBusUrl(gpbJson.optString("bus_url"));
        return groupBean;
    }

    public CipherBean getCipher() {
        return cipher;
    }

    public void setCipher(CipherBean cipher) {
        this.cipher = cipher;
    }

    /**
     * True only when the stored flag equals 1; getFollow returns the raw value.
     */
    public boolean isFollow() {
        return isFollow == 1;
    }

    public void setFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarS() {
        return avatarS;
    }

    public void setAvatarS(String avatarS) {
        this.avatarS = avatarS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public int getFollow() {
        return isFollow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setBusCorver(String busCorver) {
        this.busCorver = busCorver;
    }

    @Override
    public String toString() {
        // Lists profile fields only; the business fields and the cipher are left out.
        return "GroupBean{" +
                "avatar='" + avatar + '\'' +
                ", avatarS='" + avatarS + '\'' +
                ", name='" + name + '\'' +
                ", memberNum=" + memberNum +
                ", picNum=" + picNum +
                ", isFollow=" + isFollow +
                ", status=" + status +
                ", type=" + type +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", id=" + groupId +
                ", uid=" + uid +
                ", intro='" + intro + '\'' +
                '}';
    }

    /**
     * True when name is null or empty, e.g. after parsing JSON without a "name" key, since
     * optString then gives "".
     */
    public boolean isNameEmpty() {
        return TextUtils.isEmpty(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(avatarS);
        dest.writeString(name);
        dest.writeInt(memberNum);
        dest.writeInt(picNum);
        dest.writeInt(isFollow);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(groupId);
        dest.writeLong(uid);
        dest.writeString(intro);
        dest.writeString(busCorver);
        dest.writeString(busDesc);
        dest.writeString(busUrl);
        // Written last with flags 0, matching the readParcelable at the end of the Parcel
        // constructor.
        dest.writeParcelable(cipher, 0);
    }

    public void setBusDesc(String busDesc) {
        this.busDesc = busDesc;
    }

    public void setBusUrl(String busUrl) {
        this.busUrl = busUrl;
    }

}
