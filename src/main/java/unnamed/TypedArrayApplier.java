/*
 * Callback that applies styled attribute values read from a TypedArray.
 */
package unnamed;

import android.content.res.TypedArray;
import android.view.View;

public interface TypedArrayApplier<T extends View> {
    void apply(TypedArray array);
}
