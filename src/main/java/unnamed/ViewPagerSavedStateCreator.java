/*
 * Creator callbacks for ParcelableCompat that rebuild MultiPager ViewPager.SavedState from a
 * parcel. The class loader is passed through so nested parcelable state can be read, and newArray
 * returns a correctly typed SavedState array.
 */
package unnamed;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.dorvelio.widgets.MultiPager.ViewPager;

public final class ViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks {

    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return this.createSavedState(parcel, loader);
    }

    public Object[] newArray(int size) {
        return this.newSavedStateArray(size);
    }

    public ViewPager.SavedState createSavedState(Parcel parcel, ClassLoader loader) {
        return new ViewPager.SavedState(parcel, loader);
    }

    public ViewPager.SavedState[] newSavedStateArray(int size) {
        return new ViewPager.SavedState[size];
    }
}
