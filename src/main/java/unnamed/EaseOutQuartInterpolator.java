/*
 * Maps animation progress v to (v-1)^5+1; for example, 0.5 gives 0.96875.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class EaseOutQuartInterpolator implements  Interpolator {
    @Override
    public float getInterpolation(float v) {
        return (v=v-1f)*v*v*v*v+1f;
    }
}
