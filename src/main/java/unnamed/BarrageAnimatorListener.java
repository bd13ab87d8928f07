/*
 * Cleans up after one barrage animation. Whether the animation finishes or is cancelled, the
 * animated view is taken off the activity's root layout, and the item's icon is released when it
 * implements Releasable.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

class BarrageAnimatorListener implements Animator.AnimatorListener {
    final BarrageHandler handler;
    final View view;
    final LiveChatItem barrage;

    BarrageAnimatorListener(BarrageHandler barrageHandler, View view, LiveChatItem item) {
        this.handler = barrageHandler;
        this.view = view;
        this.barrage = item;
    }

    public void onAnimationStart(Animator animation) {
    }

    /**
     * Runs when the view reaches its end point, which BarrageHandler sets just past the left edge
     * of the layout.
     */
    public void onAnimationEnd(Animator animation) {
        LivePlayerActivity.getRootLayout(handler.activity).removeExtraView(this.view);
        if (this.barrage.icon instanceof Releasable) {
            ((Releasable) this.barrage.icon).release();
        }
    }

    public void onAnimationCancel(Animator animation) {
        LivePlayerActivity.getRootLayout(handler.activity).removeExtraView(this.view);
        if (this.barrage.icon instanceof Releasable) {
            ((Releasable) this.barrage.icon).release();
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
