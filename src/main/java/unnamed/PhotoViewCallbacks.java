package unnamed;

import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Callbacks of {@link com.dorvelio.widgets.zoomview.PhotoView}.
 */
public final class PhotoViewCallbacks {

    /**
     * Only holds the listener interfaces and is never instantiated.
     */
    private PhotoViewCallbacks() {
    }

    public interface OnPhotoTapListener {
        /** x and y are the tap position as fractions (0..1) of the shown picture. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnMatrixChangeListener {
        /** rect is where the picture is drawn now, in view coordinates. */
        void onMatrixChanged(RectF rect);
    }
}
