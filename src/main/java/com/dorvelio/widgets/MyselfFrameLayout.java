/*
 * Lets callers fix the frame's height as a multiple of the width it is offered; a ratio of 0, the
 * default, leaves measuring to FrameLayout.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyselfFrameLayout extends FrameLayout {

    private float aspectRatio;

    /**
     * Requesting layout makes the new ratio take effect on the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public MyselfFrameLayout(Context context) {
        super(context);
    }

    public MyselfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyselfFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: a 1080 px width and a ratio of 0.5625 give 607.5, truncated to an exact height
        // of 607 px; the height spec from the parent is then ignored.
        if (aspectRatio != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
