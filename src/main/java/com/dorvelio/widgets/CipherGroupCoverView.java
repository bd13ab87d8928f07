/*
 * Draws a group cover image shrunk inward, a dark overlay with a circular hole whose size follows
 * setScaleAniF, and a light drawable spun around the centre by HeadLightAnimation. onMeasure
 * caches the size, the centre and the inward scale that leaves room for the light, and rebuilds
 * the overlay path, which setScaleAniF also rebuilds once the view has been measured.
 * playJoinAnimation starts an endless one-second animation that fades the light in and speeds its
 * rotation up to a fixed rate; after clearCoverAnimation it slows the light to a stop and clears
 * itself.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import unnamed.AppHelper;

/**
 * 遮罩view
 *
 */
public class CipherGroupCoverView extends SimpleDraweeView {

    private Paint overlayPaint;
    private Drawable lightDrawable;
    private int viewWidth, viewHeight;
    private int lightSize, lightAlpha;
    private Path clipPath;
    private int centerX, centerY;
    private HeadLightAnimation lightAnimation;
    private float scaleFactor;
    /**
     * The rotation is the current animated angle, and baseRotation is the sum of the angles left
     * over at earlier resets, so the light does not jump back when the animation restarts.
     */
    private long rotation, baseRotation;
    private float scaleX, scaleY;

    public void setScaleAniF(float mScaleAniF) {
        // Calls made before the first measurement are ignored, because the centre and width are
        // still 0.
        if (mScaleAniF != scaleFactor && viewWidth != 0) {
            this.scaleFactor = mScaleAniF;
            updateClipPath();
            postInvalidate();
        }
    }

    /** Starts the light turning around the cover while the join runs. */
    public void playJoinAnimation() {
        startAnimation(lightAnimation);
    }

    /** Lets the turning light slow down and stop (a negative rate decelerates it). */
    public void clearCoverAnimation() {
        lightAnimation.angleRate = -lightAnimation.maxSweep;
    }

    public CipherGroupCoverView(Context context) {
        super(context);
        init();
    }

    public CipherGroupCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CipherGroupCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        scaleFactor = 0f;
        lightSize = AppHelper.dpToPx(35f);
        lightDrawable = getResources().getDrawable(R.drawable.password_head_light);
        // lightAlpha starts at 0, so the light stays invisible and is skipped in onDraw until the
        // animation fades it in.
        lightDrawable.setAlpha(lightAlpha);
        lightDrawable.setFilterBitmap(true);
        clipPath = new Path();

        lightAnimation = new HeadLightAnimation();
        // Each one-second repeat adds 1 to cycleCount, so cycleCount plus the interpolated time
        // gives the seconds elapsed since the start.
        lightAnimation.setDuration(1000);
        lightAnimation.setInterpolator(new LinearInterpolator());
        lightAnimation.setRepeatCount(Animation.INFINITE);
        lightAnimation.setRepeatMode(Animation.RESTART);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(getResources().getColor(R.color.color_292a3d));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            centerY = viewHeight / 2;
            centerX = viewWidth / 2;
            lightDrawable.setBounds(0, 0, viewWidth, viewHeight);

            // For example, if lightSize is 70 px and the view is 200 px wide, the image is scaled
            // to 130 / 200 = 0.65 of the width, leaving a 35 px ring on each side for the light.
            scaleX = (viewWidth - lightSize) * 1f / viewWidth;
            scaleY = (viewHeight - lightSize) * 1f / viewHeight;
            updateClipPath();
        }
    }

    private void updateClipPath() {
        clipPath.reset();
        // The circle wound opposite to the rectangle becomes a hole under the default winding
        // fill, and at scaleFactor 1 its radius of 130 / 2 = 65 px matches the shrunk image.
        clipPath.addCircle(centerX, centerY,
                (viewWidth - lightSize) * scaleFactor / 2f,
                Path.Direction.CCW);
        clipPath.addRect(0, 0, viewHeight, viewWidth, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While scaleFactor is 0, neither the image nor the overlay is drawn, and only the light
        // can appear.
        if (scaleFactor != 0) {
            canvas.save();
            canvas.save();
            canvas.scale(scaleX, scaleY, centerX, centerY);
            super.onDraw(canvas);
            canvas.restore();
            canvas.drawPath(clipPath, overlayPaint);
            canvas.restore();
        }
        if (lightAlpha != 0) {
            canvas.save();
            // A positive canvas rotation turns clockwise, so the negated angle makes the light
            // turn counter-clockwise.
            canvas.rotate(rotation + baseRotation, centerX, centerY);
            lightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    class HeadLightAnimation extends Animation {

        private int cycleCount;
        private double currentAngle;
        private double angularSpeed;
        private float animStart;
        /**
         * This is the angular acceleration in degrees per second squared; it is positive while
         * speeding up and set negative to brake.
         */
        private int angleRate;
        private final int maxAlpha = 255;
        /**
         * The top speed is 540 degrees per second, which an acceleration of 1080 reaches after 0.5
         * s.
         */
        private final int maxAngle = 360 * 3 / 2;
        private final int maxSweep = 360 * 3;
        private final double startOffset = 135.0;

        public HeadLightAnimation() {
            angleRate = maxSweep;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The alpha grows at 2000 per second of the first cycle and is capped at 255, which it
            // reaches after about 128 ms.
            if (lightAlpha < maxAlpha) {
                lightAlpha = (int) (2000f * interpolatedTime);
                lightAlpha = lightAlpha > maxAlpha ? maxAlpha : lightAlpha;
                lightDrawable.setAlpha(lightAlpha);
            }
            float time = cycleCount + interpolatedTime;
            int angPreS = angleRate;
            // While the top speed has not been reached yet, a negative rate is used as positive,
            // so braking only begins after the light is at full speed.
            if (angPreS < 0 && angularSpeed < maxAngle) {
                angPreS = Math.abs(angPreS);

            }
            if (angPreS > 0) {
                if (angularSpeed < maxAngle) {
                    angularSpeed = angPreS * time;
                    angularSpeed = angularSpeed > maxAngle ? maxAngle : angularSpeed;
                }

                if (angularSpeed < maxAngle) {
                    // During speed-up the angle follows half of speed times time, for example 540
                    // * 0.25 = 135 degrees at 0.5 s, which is where startOffset comes from.
                    currentAngle = angularSpeed * time / 2;
                } else {
                    // At top speed the angle grows by 540 degrees per second from 135 at 0.5 s;
                    // for example, at 1.5 s it is 1.0 * 540 + 135 = 675 degrees.
                    currentAngle = (time - maxAngle / (float) angPreS) * maxAngle + startOffset;
                }

                // animStart records the last time spent at constant speed, and braking is measured
                // from that moment.
                animStart = time;
                rotation = Math.round(currentAngle) % 360;
            } else {
                float cTime = time - animStart;
                // Braking from 540 at -1080 stops after 0.5 s, when the light has turned a further
                // 540 * 0.5 - 1080 * 0.25 / 2 = 135 degrees; the animation then clears itself and
                // keeps the last rotation.
                if (angPreS * cTime + angularSpeed <= 0) {
                    clearAnimation();
                    return;
                }
                rotation = Math.round(currentAngle + angularSpeed * cTime + cTime * (angPreS * cTime) / 2f) % 360;
            }
            rotation *= -1;

            invalidate();
            if (interpolatedTime == 1) {
                cycleCount++;
            }
        }

        @Override
        public void reset() {
            // The angle from the last run is folded into baseRotation and the motion state goes
            // back to its start values, so a new run speeds up again from rest.
            baseRotation += rotation;
            rotation = 0;
            angleRate = maxSweep;
            cycleCount = 0;
            animStart = 0f;
            currentAngle = 0f;
            angularSpeed = 0d;
            super.reset();
        }
    }
}
