/*
 * Interpolator curve that computes (t-1)^5 + 1. It maps 0 to 0 and 1 to 1 and rises fast early, so
 * 0.5 gives 0.96875.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class EaseOutQuartInterpolator2 implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float shifted = input - 1.0F;
        return shifted * (shifted * shifted * shifted * shifted) + 1.0F;
    }
}
