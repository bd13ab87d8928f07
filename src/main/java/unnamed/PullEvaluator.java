package unnamed;

import android.animation.TypeEvaluator;

/**
 * Evaluates the string's spring-back: the animated fraction of the pull (1 to 0) times the pull
 * at release, at most maxPull pixels. Each value is also handed to the callback.
 */
public class PullEvaluator implements TypeEvaluator<Float> {

    private final float maxPull;
    private PullEvaluatorCallback callback;

    public PullEvaluator(float maxPull) {
        this.maxPull = maxPull;
    }

    public void setCallback(PullEvaluatorCallback callback) {
        this.callback = callback;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // Linear interpolation; for example, start 1, end 0 and fraction 0.25 give 0.75.
        float value = startValue + fraction * (endValue - startValue);
        if (callback != null) {
            // The pull is capped at maxPull. With offset 300 and maxPull 200, 0.75 gives a pull of
            // 150.
            float atRelease = Math.min(maxPull, arrowOffset());
            callback.onPull(value * atRelease);
        }
        return value;
    }

    private float arrowOffset() {
        return callback == null ? 0 : com.dorvelio.widgets.BowLayout.getArrowOffset(callback.bowLayout);
    }
}
