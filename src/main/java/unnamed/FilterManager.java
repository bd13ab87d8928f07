package unnamed;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Holds the filter screen's GPUImageView while that screen is in the foreground (attached in
 * onResume, detached in onPause), so nothing keeps it once the screen is paused.
 */
public final class FilterManager {

    private static GPUImageView imageView;

    private FilterManager() {
    }

    /**
     * A null view only clears the reference. A non-null view is resumed as it is attached.
     */
    public static void attach(GPUImageView view) {
        imageView = view;
        if (view != null) {
            view.onResume();
        }
    }

    /**
     * Only drops the reference. The view itself is not paused here.
     */
    public static void detach() {
        imageView = null;
    }
}
