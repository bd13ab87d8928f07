/*
 * Removes a barrage view from the activity's root layout when its scroll animation ends or is
 * canceled; start and repeat are ignored.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LiveStreamingActivity;

class StreamingBarrageAnimatorListener implements Animator.AnimatorListener {
    final StreamingBarrageHandler owner;
    final View view;

    StreamingBarrageAnimatorListener(StreamingBarrageHandler owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // StreamingBarrageHandler keeps this view in its rows slot. At the end position its
        // translationX is -(gap + width), so that row's remaining time comes out negative and the
        // row counts as free.
        LiveStreamingActivity.getRootLayout(owner.activity).removeExtraView(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LiveStreamingActivity.getRootLayout(owner.activity).removeExtraView(view);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
