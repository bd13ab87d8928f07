/*
 * Plain Parcelable.Creator that restores ProgressWheel.WheelSavedState from a parcel and builds
 * typed arrays of it. This creator receives no class loader, so the state constructor gets null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvelio.widgets.ProgressWheel;

public final class WheelSavedStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return this.createWheelState(parcel);
    }

    public Object[] newArray(int size) {
        return this.newWheelStateArray(size);
    }

    public ProgressWheel.WheelSavedState createWheelState(Parcel parcel) {
        return new ProgressWheel.WheelSavedState(parcel, null);
    }

    public ProgressWheel.WheelSavedState[] newWheelStateArray(int size) {
        return new ProgressWheel.WheelSavedState[size];
    }
}
