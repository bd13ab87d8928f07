/*
 * Once the animation it listens to ends, starts the exit animator for the outer view held by the
 * given ExpiryTimer.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvelio.widgets.BadgeTenPicAnimImage;

public class BadgeAnimatorListener extends AnimatorListenerAdapter {
        final BadgeTenPicAnimImage.ExpiryTimer badgeAnim;
        public BadgeAnimatorListener(BadgeTenPicAnimImage.ExpiryTimer badgeAnim) {
            this.badgeAnim = badgeAnim;
        }

        /**
         * Android still calls onAnimationEnd after a cancel, so the exit animation also runs when
         * this one is cancelled.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Animator alphaAndScaleOut = BadgeTenPicAnimImage.getExitAnimator(this.badgeAnim.outer);
            alphaAndScaleOut.start();
        }
    }
