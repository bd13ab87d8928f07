package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.dorvelio.R;
import com.dorvelio.activitys.MainActivity;

/**
 * Shows a short floating share guide above the navigation bar, then removes it.
 */
public class MainGuideAnimationRunnable implements Runnable {

    final MainActivity activity;

    public MainGuideAnimationRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The navigation layout's parent must be a FrameLayout, or this cast throws.
        FrameLayout rootLayout = (FrameLayout) MainActivity.getNavLayout(activity).getParent();
        final View guideView = new View(activity);
        guideView.setBackgroundResource(R.drawable.guide_share);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AppHelper.dpToPx(100.0F), AppHelper.dpToPx(42.0F), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The 100x42 dp view sits centred at the bottom, 46 dp above the edge.
        params.bottomMargin = AppHelper.dpToPx(46.0F);
        rootLayout.addView(guideView, params);

        // Negative, so the view bobs up by 10 dp and back down.
        int translateValue = AppHelper.dpToPx(10.0F) * -1;
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(guideView, "translationY",
                translateValue, 0, translateValue);
        translateAnim.setDuration(800);
        // Seven runs of 800 ms each, about 5600 ms, outlast the 4800 ms fade.
        translateAnim.setRepeatCount(6);
        translateAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(guideView, "alpha", 1f, 0f);
        alphaAnim.setDuration(4800);
        alphaAnim.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        // The listener removes the guide view when the set ends or is cancelled.
        animatorSet.addListener(new GuideAnimatorListener(this, animatorSet, rootLayout, guideView));

        animatorSet.playTogether(translateAnim, alphaAnim);
        animatorSet.start();
    }

}
