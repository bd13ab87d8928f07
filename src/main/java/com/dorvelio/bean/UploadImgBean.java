/*
 * Describes one image queued for upload to a group: its file path, caption, location and POI
 * coordinates, stickers, tags, size and status. It is passed between components as a Parcelable,
 * whose constructor reads fields in the order writeToParcel writes them. Equality and hashing
 * follow imageId alone, so two beans for the same image match in sets and lists.
 */
package com.dorvelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UploadImgBeanCreator;

public class UploadImgBean implements Parcelable {

    public long groupId;// 群id
    public long imageId;
    public int status;  // 状态
    public String imgPath;  //图片路径
    public String msg;      //图片详情
    public String location; //位置
    public String stickers; //贴图
    public String tags;     //标签
    public double longitude;    //图片经度
    public double latitude; //图片纬度
    public double poiLongitude; //地图poi经度
    public double poiLatitude; //地图poi纬度
    public int width;   //图片宽度
    public int height;  //图片高度

    /**
     * 分享参数
     */
    public int shareData;

    public UploadImgBean() {
        super();
    }

    /**
     * Reads imageId, status, groupId, width, height, path, msg, four doubles, location, tags, then
     * stickers; keep this in step with writeToParcel.
     */
    public UploadImgBean(Parcel in) {
        imageId = in.readLong();
        status = in.readInt();
        groupId = in.readLong();
        width = in.readInt();
        height = in.readInt();
        imgPath = in.readString();
        msg = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        poiLongitude = in.readDouble();
        poiLatitude = in.readDouble();
        location = in.readString();
        tags = in.readString();
        stickers = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imageId);
        dest.writeInt(status);
        dest.writeLong(groupId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(imgPath);
        dest.writeString(msg);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeDouble(poiLongitude);
        dest.writeDouble(poiLatitude);
        dest.writeString(location);
        dest.writeString(tags);
        dest.writeString(stickers);
    }

    public static final Creator<UploadImgBean> CREATOR = new UploadImgBeanCreator();

    @Override
    public String toString() {
        return "UploadImgBean{" +
                "groupId=" + groupId +
                ", id=" + imageId +
                ", status=" + status +
                ", w=" + width +
                ", h=" + height +
                ", imgPath='" + imgPath + '\'' +
                ", msg='" + msg + '\'' +
                ", lo=" + longitude +
                ", la=" + latitude +
                ", poiLo=" + poiLongitude +
                ", poiLa=" + poiLatitude +
                ", location='" + location + '\'' +
                ", tags='" + tags + '\'' +
                ", stickers='" + stickers + '\'' +
                ", shareData=" + shareData +
                '}';
    }

    /**
     * Any two UploadImgBeans with the same imageId are equal, whatever their other fields; other
     * types fall back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof UploadImgBean) {
            return ((UploadImgBean) o).imageId == this.imageId;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The cast applies before the shift, so only the low 32 bits are mixed: imageId 0x12345
        // gives 0x1 ^ 0x12345 = 0x12344.
        return ((int) imageId >> 16) ^ (int) imageId;
    }
}
