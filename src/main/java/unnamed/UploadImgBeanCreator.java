/*
 * Rebuilds UploadImgBean objects from a Parcel and makes typed arrays of them, acting as their
 * Parcelable creator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvelio.bean.UploadImgBean;

public final class UploadImgBeanCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createBean(parcel);
    }

    /**
     * Delegates to the bean's Parcel constructor, which must read the values in the same order
     * they were written.
     */
    public UploadImgBean createBean(Parcel parcel) {
        return new UploadImgBean(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newBeanArray(size);
    }

    /**
     * Returns an array of the given size with every slot null.
     */
    public UploadImgBean[] newBeanArray(int size) {
        UploadImgBean[] beans = new UploadImgBean[size];
        return beans;
    }
}
