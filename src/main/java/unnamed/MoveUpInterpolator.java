package unnamed;

import android.animation.TimeInterpolator;

/**
 * Starts slowly and speeds up, as an arrow leaving the string.
 */
public class MoveUpInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        // Quadratic ease-in: at half the time, a quarter of the distance (0.5 → 0.25).
        return input * input;
    }
}
