/*
 * Parcelable creator that rebuilds LinePageIndicator.SavedState objects from a Parcel and
 * allocates typed arrays of them. The Object-typed overrides hand off to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvelio.widgets.LinePageIndicator;

public final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public LinePageIndicator.SavedState createSavedState(Parcel in) {

        // Passes null as the second constructor argument.
        return new LinePageIndicator.SavedState(in, null);
    }

    public LinePageIndicator.SavedState[] newSavedStateArray(int size) {
        return new LinePageIndicator.SavedState[size];
    }

}
