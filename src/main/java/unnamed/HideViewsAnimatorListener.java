/*
 * Animator listener for the streaming screen that acts only when the animation ends: it re-enables
 * the animated view and resets its rotation to zero, then hides the control buttons.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LiveStreamingActivity;

public class HideViewsAnimatorListener implements Animator.AnimatorListener {
    final LiveStreamingActivity activity;
    final View view;

    public HideViewsAnimatorListener(LiveStreamingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.setEnabled(true);
        this.view.setRotation(0.0f);
        // Visibility 4 is View.INVISIBLE, so the share, camera switch, torch, quality and mic
        // buttons keep their layout space while hidden.
        LiveStreamingActivity.getShareButton(this.activity).setVisibility(4);
        LiveStreamingActivity.getCameraSwitcher(this.activity).setVisibility(4);
        LiveStreamingActivity.getTorchButton(this.activity).setVisibility(4);
        LiveStreamingActivity.getQualityButton(this.activity).setVisibility(4);
        LiveStreamingActivity.getMicButton(this.activity).setVisibility(4);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
