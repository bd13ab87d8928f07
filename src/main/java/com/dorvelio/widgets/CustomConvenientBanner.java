/*
 * Measures a banner whose height is fixed at 0.3125 of the display width, with the width spec left
 * as the parent gave it.
 */
package com.dorvelio.widgets;

import android.view.View.MeasureSpec;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class CustomConvenientBanner extends ConvenientBanner{

    private int bannerWidth;

    public CustomConvenientBanner(Context context) {
        super(context);
        computeBannerWidth();
    }

    public CustomConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeBannerWidth();
    }

    private void computeBannerWidth() {
        Point point = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        // The display width is read once, at construction; for example, a width of 1080 gives 337
        // px, and a later rotation does not change it.
        bannerWidth = (int) (point.x * 0.3125f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec forces this height whatever the layout asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bannerWidth, MeasureSpec.EXACTLY));
    }
}
