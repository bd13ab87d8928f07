/*
 * A FrameLayout that animates itself for a result. Both win methods share one animation, and the
 * lose methods differ only in the sign of the tilt. Every animation passes through play, which
 * cancels the one still running before starting the next. Each lasts 500ms. Scale and rotation
 * always start from fixed values, while alpha starts from the view's current alpha.
 */
package com.dorvelio.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * One side of a PK vote. The winning side pops up; the losing side tilts away from the middle
 * and fades.
 */
public class PKImageView extends FrameLayout {

    private static final long DURATION = 500;
    private static final float WIN_SCALE = 1.1f;
    private static final float LOSE_ALPHA = 0.5f;
    private static final float LOSE_ROTATION = 8f;
    /**
     * Last animator started; kept only so the next call can cancel it.
     */
    private Animator running;

    public PKImageView(Context context) {
        super(context);
    }

    public PKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playLeftWin() {
        playWin();
    }

    public void playRightWin() {
        playWin();
    }

    public void playLeftLose() {
        // The left side tilts by a negative angle and the right side by a positive one, so the two
        // turn in opposite directions.
        playLose(-LOSE_ROTATION);
    }

    public void playRightLose() {
        playLose(LOSE_ROTATION);
    }

    private void playWin() {
        AnimatorSet set = new AnimatorSet();
        // Scale grows from 1 to 1.1 while alpha goes from its current value back to fully opaque.
        set.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1f, WIN_SCALE),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, WIN_SCALE),
                ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1f));
        // The overshoot makes the scale pass 1.1 before settling on it.
        set.setInterpolator(new OvershootInterpolator());
        play(set);
    }

    private void playLose(float rotation) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(this, "rotation", 0f, rotation),
                ObjectAnimator.ofFloat(this, "alpha", getAlpha(), LOSE_ALPHA));
        play(set);
    }

    private void play(Animator animator) {
        if (running != null) {
            // Cancelling leaves the properties where they stopped; the next animation's fixed
            // start values then apply at once, while alpha carries on from its current value.
            running.cancel();
        }
        running = animator;
        animator.setDuration(DURATION);
        animator.start();
    }
}
