/*
 * Feeds the owner's start spin progress plus interpolated time into setSpinProgress, so each
 * repeat sweeps the spinner through one more unit.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SpinnerAnimation extends Animation {

    final RefreshDrawable owner;

    SpinnerAnimation(RefreshDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        owner.setSpinProgress(owner.startSpinProgress + interpolatedTime);
    }
}
