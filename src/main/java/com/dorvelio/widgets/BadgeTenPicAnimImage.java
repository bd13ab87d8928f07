/*
 * Shows a badge image for at most ten seconds after a given timestamp: setData works out the time
 * left, makes the view visible, and starts a pop-in-then-pulse scale animation together with an
 * ExpiryTimer for the remaining time. When that timer ends, onFinish either hands the
 * still-running enter animation a BadgeAnimatorListener or starts the shrink-out animation at
 * once. The enter set, exit set and timer are shared fields, so each setData call cancels the
 * earlier ones before starting new ones.
 */
package com.dorvelio.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import unnamed.BadgeAnimatorListener;

public class BadgeTenPicAnimImage extends ImageView {

    /**
     * Plays the pop-in and then the pulse; built once per view and restarted by every setData that
     * shows the badge.
     */
    private AnimatorSet enterAnimator;
    private AnimatorSet exitAnimator;
    private ExpiryTimer timer;

    public BadgeTenPicAnimImage(Context context) {
        super(context);
        initAnimators();
    }

    public BadgeTenPicAnimImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public BadgeTenPicAnimImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    /**
     * Builds both sets once; the enter set plays a 500 ms overshoot scale from 0 to 1, then the
     * pulse, and the exit set scales from 1 to 0 over 500 ms.
     */
    private void initAnimators() {

        enterAnimator = new AnimatorSet();
        exitAnimator = new AnimatorSet();
        AnimatorSet scaleBadgeSet = new AnimatorSet();
        ObjectAnimator badgeScaleXObject = ObjectAnimator.ofFloat(this, "scaleX", 0F, 1F);
        ObjectAnimator badgeScaleYObject = ObjectAnimator.ofFloat(this, "scaleY", 0F, 1F);
        // AnimatorSet.setDuration applies to each child animator, so each child here runs for 500
        // ms.
        scaleBadgeSet.setDuration(500);
        scaleBadgeSet.setInterpolator(new OvershootInterpolator());
        scaleBadgeSet.playTogether(badgeScaleXObject, badgeScaleYObject);

        ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1F, 1.3F, 1F);
        ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1F, 1.3F, 1F);
        // A repeat count of 3 gives four 1 to 1.3 to 1 pulses of 500 ms each, so the whole enter
        // set lasts about 500 + 2000 = 2500 ms.
        scaleXAnim.setRepeatCount(3);
        scaleYAnim.setRepeatCount(3);
        AnimatorSet breathingAnim = new AnimatorSet();
        breathingAnim.setDuration(500);
        breathingAnim.setInterpolator(new OvershootInterpolator());
        breathingAnim.playTogether(scaleXAnim, scaleYAnim);

        ObjectAnimator scaleXDis = ObjectAnimator.ofFloat(this, "scaleX", 1F, 0F);
        ObjectAnimator scaleYDis = ObjectAnimator.ofFloat(this, "scaleY", 1F, 0F);
        exitAnimator.playTogether(scaleXDis, scaleYDis);
        exitAnimator.setDuration(500);

        enterAnimator.playSequentially(scaleBadgeSet, breathingAnim);
    }

    /**
     * Length in milliseconds of the window during which the badge is shown.
     */
    private static final long TOTOL_TIME = 10000;

    public void setData(long expireAt,boolean favorite){
        // Cancelling first keeps an earlier binding's animation or timer from running on top of
        // this one; removing the listeners also drops any listener that an earlier onFinish added.
        if (enterAnimator != null) {
            enterAnimator.cancel();
            enterAnimator.removeAllListeners();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        boolean ishow;
        long recordTime = System.currentTimeMillis();
        // The time left is ten seconds minus the time since expireAt; for example, a stamp 4000 ms
        // ago leaves 6000 ms, while one 12000 ms ago gives -2000 ms and hides the view.
        long residueTime = TOTOL_TIME - (recordTime - expireAt);
        if (residueTime > 0 && residueTime <= TOTOL_TIME) {
            ishow = true;
        } else {
            ishow = false;
        }
        if (ishow) {
            this.setVisibility(View.VISIBLE);
            timer = new ExpiryTimer(residueTime, 1000);
            timer.start();
            enterAnimator.start();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    public class ExpiryTimer extends CountDownTimer {

        public final BadgeTenPicAnimImage outer = BadgeTenPicAnimImage.this;

        public ExpiryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // If the pop-in and pulse are still playing, a listener is attached instead of
            // starting the exit scale straight away, which would fight the enter animation over
            // scaleX and scaleY.
            if (enterAnimator.isRunning()) {
                enterAnimator.addListener(new BadgeAnimatorListener(this));
            } else {
                getExitAnimator(BadgeTenPicAnimImage.this).start();
            }
        }
    }

    public static AnimatorSet getExitAnimator(BadgeTenPicAnimImage badgeImage) {
        return badgeImage.exitAnimator;
    }
}
