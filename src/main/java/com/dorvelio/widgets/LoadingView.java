/*
 * Draws three copies of one drawable in a row, centered in the view, each at one of three alpha
 * levels, and rotates which copy gets which level. FrameAnimation runs every 500 ms without end
 * and maps elapsed time to frameIndex, redrawing only when that index changes. onMeasure and the
 * minimum-size overrides make a wrap-sized view exactly as large as the row, and onLayout computes
 * the offset that centers the row in any larger bounds.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.dorvelio.R;

import unnamed.AppHelper;

public class LoadingView extends View {

    /**
     * Indexed modulo 3 from frameIndex, so each frame shifts every copy to the next level; frame 1
     * gives 204, 153, 255 from left to right.
     */
    private final static int[] alphas ={255,204,153};

    private Drawable drawable;
    private FrameAnimation animation;

    private int spacing;
    private int drawableWidth;
    private int drawableHeight;
    private int offsetX;
    private int offsetY;

    /**
     * Always 0, 1 or 2 after the animation has run once, and shared between FrameAnimation and
     * onDraw.
     */
    private int frameIndex;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = getResources().getDrawable(R.drawable.popover_loading);
        drawableWidth = AppHelper.dpToPx(13.5f);
        drawableHeight = AppHelper.dpToPx(17f);
        drawable.setBounds(0, 0 , drawableWidth, drawableHeight);
        spacing = AppHelper.dpToPx(8.5f);
        animation = new FrameAnimation();
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts the animation on first draw when none is attached, so drawing alone sets it
        // going.
        if (getAnimation() == null) startAnimation(animation);

        canvas.save();
        canvas.translate(offsetX, offsetY);
        drawWithAlpha(canvas,alphas[frameIndex % 3]);

        // Each save and translate builds on the previous one, placing the third copy two steps of
        // spacing plus width from the first; the three restores undo all of them.
        canvas.save();
        canvas.translate(spacing + drawableWidth, 0);
        drawWithAlpha(canvas, alphas[(frameIndex + 1) % 3]);

        canvas.save();
        canvas.translate(spacing + drawableWidth,0);
        drawWithAlpha(canvas, alphas[(frameIndex + 2) % 3]);
        canvas.restore();
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    private void drawWithAlpha(Canvas canvas, int alpha){
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: 200 px of width and a 115 px row leave 85, shifted right by one to 42; a view
        // narrower than the row gives a negative offset.
        offsetX = (right - left - getSuggestedMinimumWidth()) >> 1;
        offsetY = (bottom - top - getSuggestedMinimumHeight()) >> 1;
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * View's default sizing returns the suggested minimum only for UNSPECIFIED, so turning AT_MOST
     * into UNSPECIFIED makes a wrap-sized view match the row while EXACTLY specs pass unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = widthMeasureSpec;
        int h = heightMeasureSpec;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            w = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
            h = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(w, h);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return drawableHeight;
    }

    /**
     * Three drawable widths plus two gaps; background size and padding are not considered.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return drawableWidth * 3 + spacing * 2;
    }

    class FrameAnimation extends Animation{

        private FrameAnimation() {}

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Thirds of each cycle select frames 0, 1 and 2; comparing with the old index keeps
            // invalidate from firing on every animation step.
            int oldFrameIndex = frameIndex;
            if (interpolatedTime < 0.33f){
                frameIndex = 0;
            }
            else if (interpolatedTime < 0.66f){
                frameIndex = 1;
            }
            else {
                frameIndex = 2;
            }
            if (frameIndex != oldFrameIndex){
                LoadingView.this.invalidate();
            }
        }

    }
}
