/*
 * Remembers the first measure specs that carry a positive width and height and passes those same
 * specs to FrameLayout on every later measure, so the size chosen then holds even if the parent
 * later offers different constraints. Until both sizes are positive, each pass records the specs
 * it receives.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MeasureOnceFrameLayout extends FrameLayout {

    private int widthMeasureSpec, heightMeasureSpec;
    /**
     * Read only to decide when to stop recording specs; neither value is passed on anywhere.
     */
    private int measuredWidth, measuredHeight;

    private boolean measured;

    public MeasureOnceFrameLayout(Context context) {
        this(context, null);
    }

    public MeasureOnceFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured) {
            this.widthMeasureSpec = widthMeasureSpec;
            this.heightMeasureSpec = heightMeasureSpec;
            measuredWidth = MeasureSpec.getSize(this.widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(this.heightMeasureSpec);
            if (measuredWidth > 0 && measuredHeight > 0) {
                // consider measured once there have been a positive width and height.
                measured = true;
            }
        }
        // After the first positive pass the incoming arguments are ignored here and the saved
        // specs are used instead.
        super.onMeasure(this.widthMeasureSpec, this.heightMeasureSpec);
    }
}
