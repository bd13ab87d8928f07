/*
 * Plays the indicator's fast fade-out animation, loading it on the first run and caching it on the
 * indicator so later runs reuse the same instance.
 */
package unnamed;

import android.view.animation.AnimationUtils;

import com.dorvelio.R;
import com.dorvelio.widgets.Indicator;

public class IndicatorFadeRunnable implements Runnable {

    final Indicator indicator;

    public IndicatorFadeRunnable(Indicator indicator) {
        this.indicator = indicator;
    }


    @Override
    public void run() {
        if (Indicator.getHideAnimation(indicator) == null) {
            Indicator.setHideAnimation(indicator,
                    AnimationUtils.loadAnimation(indicator.getContext(), R.anim.fade_out_fast));
            // The indicator receives the animation's callbacks; the listener is wired only once,
            // together with the cached animation.
            Indicator.getHideAnimation(indicator).setAnimationListener(indicator);
        }
        indicator.startAnimation(Indicator.getHideAnimation(indicator));
    }
}
