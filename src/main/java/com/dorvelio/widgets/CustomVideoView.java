/*
 * Measures the video as a 540:960 portrait box that fills the given width, and shifts its layout
 * vertically so that the box is centred in the height it was offered.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 等宽等比例缩放
 *
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int topOffset = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // For example, a width of 1080 gives a height of 960 * 1080 / 540 = 1920.
        int h = 960 * MeasureSpec.getSize(widthMeasureSpec) / 540;
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int totalH = MeasureSpec.getSize(heightMeasureSpec);
        // With 1800 px offered and a height of 1920, the offset is -60, which moves the view up 60
        // px so that it overflows both edges equally.
        topOffset = (totalH - h) >> 1;
        setMeasuredDimension(w, h);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, topOffset + t, r, topOffset + b);
    }
}
