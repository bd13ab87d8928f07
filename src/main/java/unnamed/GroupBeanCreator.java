/*
 * Parcelable creator that rebuilds a GroupBean from a parcel through its two-argument constructor,
 * passing null as the second argument, and makes typed GroupBean arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvelio.bean.GroupBean;

public final class GroupBeanCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return readGroup(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newGroupArray(size);
	}

	public GroupBean readGroup(Parcel in) {
		return new GroupBean(in, null);
	}

	public GroupBean[] newGroupArray(int size) {
		return new GroupBean[size];
	}
}
