package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dorvelio.widgets.Indicator;

/**
 * Fades the indicator out; the indicator makes itself invisible when the fade ends. The fade is
 * made on first use and kept on the indicator.
 */
public class HideRunnable implements Runnable {

    private static final long FADE_DURATION = 300;

    final Indicator indicator;

    public HideRunnable(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        // An invisible or gone indicator is left as it is.
        if (indicator.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = Indicator.getHideAnimation(indicator);
        if (animation == null) {
            animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(FADE_DURATION);
            // The indicator sets itself invisible when the fade ends; without that it would show
            // at full opacity again.
            animation.setAnimationListener(indicator);
            // Stored so that later hides reuse the same animation.
            Indicator.setHideAnimation(indicator, animation);
        }
        indicator.startAnimation(animation);
    }
}
