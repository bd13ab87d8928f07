/*
 * Holds a group's cipher value, expiry and group id. parseFromJson fills it from JSON, and it is
 * read from and written to a Parcel so it can travel inside a GroupBean.
 */
package com.dorvelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CipherBeanCreator;

public class CipherBean implements Parcelable {

    private int cipher;
    private long expire;
    private long groupId;

    public static final Creator<CipherBean> CREATOR = new CipherBeanCreator();

    public CipherBean(Parcel in, CipherBeanCreator creator) {
        this(in);
    }

    public CipherBean() {

    }

    /**
     * Reads an int, then two longs, in the same order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    private CipherBean(Parcel in) {
        cipher = in.readInt();
        expire = in.readLong();
        groupId = in.readLong();
    }


    /**
     * Returns null for a null object; absent keys become 0 through optInt/optLong, and the group
     * id comes from the "gid" key.
     */
    public static CipherBean parseFromJson(JSONObject gpbJson) throws JSONException {
        if (gpbJson == null) {
            return null;
        }
        final CipherBean cipherBean = new CipherBean();
        cipherBean.setCipher(gpbJson.optInt("cipher"));
        cipherBean.setExpire(gpbJson.optLong("expire"));
        cipherBean.setGroupId(gpbJson.optLong("gid"));
        return cipherBean;
    }

    public int getCipher() {
        return cipher;
    }

    public long getExpire() {
        return expire;
    }

    public void setCipher(int cipher) {
        this.cipher = cipher;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cipher);
        dest.writeLong(expire);
        dest.writeLong(groupId);
    }

}
