/*
 * Parcelable creator that rebuilds CipherBean objects from a parcel and allocates typed arrays for
 * them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvelio.bean.CipherBean;

public final class CipherBeanCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return parseParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public CipherBean parseParcel(final Parcel source) {
		// Builds the bean with the CipherBean constructor that takes a parcel, passing null as its
		// second argument.
		return new CipherBean(source,null);
	}

	public CipherBean[] createArray(final int size) {
		return new CipherBean[size];
	}

}
