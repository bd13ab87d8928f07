/*
 * Passes each integer value of a ValueAnimator to the progress view through the static
 * ZebraProgressView.setAnimStep, so the animator must produce Integer values.
 */
package unnamed;

import android.animation.ValueAnimator;
import com.dorvelio.widgets.ZebraProgressView;

public class ZebraProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ZebraProgressView progressView;

	public ZebraProgressUpdateListener(ZebraProgressView progressView) {
		this.progressView= progressView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int animStep= (Integer)animation.getAnimatedValue();
		ZebraProgressView.setAnimStep(progressView, animStep);
	}
}
