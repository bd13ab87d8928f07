package unnamed;

import android.view.View;

/**
 * Reads and sets the rotation of a sticker's image, in degrees clockwise.
 */
public final class RotationUtils {

    private RotationUtils() {
    }

    public static float getRotation(View view) {
        return view.getRotation();
    }

    public static void rotate(View view, float degrees) {
        // Sets an absolute angle, not an added one: calling rotate(v, 90) twice leaves 90 degrees.
        view.setRotation(degrees);
    }
}
