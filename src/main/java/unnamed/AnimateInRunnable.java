package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Slides the share and sub-live buttons in from the sub-camera offset to 0 and fades the comment
 * box out, all in 150 ms.
 */
public class AnimateInRunnable implements Runnable {
    final LivePlayerActivity activity;

    public AnimateInRunnable(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(LivePlayerActivity.getShareButton(this.activity), "translationX", LivePlayerActivity.getSubCameraOffsetX(this.activity), 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(LivePlayerActivity.getSubLiveButton(this.activity), "translationX", LivePlayerActivity.getSubCameraOffsetX(this.activity), 0);
        // The fade only changes alpha; the listener hides the box when it ends so it stops taking
        // touches.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(LivePlayerActivity.getCommentContainer(this.activity), "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(150);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new HideAfterAnimationListener(this));
        set.playTogether(anim1, anim2, anim3);
        set.start();
    }
}
