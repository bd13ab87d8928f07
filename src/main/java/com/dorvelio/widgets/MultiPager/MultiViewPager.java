/*
 * A pager whose pages can be narrower than the pager itself, so the neighbouring pages show in the
 * side padding. init turns clipping off and reads the page width and height limits. onMeasure
 * turns the width limit into equal left and right padding. When the height is not exact, it also
 * measures every child at the page width and fixes the height to the tallest child, capped by the
 * height limit. The final measure is always left to the superclass, with the height spec rewritten
 * to an exact value when needed.
 */
package com.dorvelio.widgets.MultiPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.dorvelio.R;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Pager that shows the pages beside the current one: a page is at most maxPageWidth wide and the
 * room left is padding through which the neighbours show. Without an exact height the pager is
 * as tall as its tallest page.
 */
public class MultiViewPager extends ViewPager {

    /**
     * Both limits are in pixels; 0, the attribute default, means no limit.
     */
    private int maxPageWidth;
    private int maxPageHeight;

    public MultiViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With clipping off, pages lying in the padding are still drawn, so the neighbours stay
        // visible.
        setClipChildren(false);
        setClipToPadding(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiViewPager);
        maxPageWidth = a.getDimensionPixelSize(R.styleable.MultiViewPager_mvpMaxPageWidth, 0);
        maxPageHeight = a.getDimensionPixelSize(R.styleable.MultiViewPager_mvpMaxPageHeight, 0);
        a.recycle();
    }

    public PagerAdapter getMultiAdapter() {
        return getAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 1080px spec with an 800px limit gives 140px on each side; padding is reset
        // only when it differs, since setPadding starts another layout pass.
        if (maxPageWidth > 0 && width > maxPageWidth) {
            int side = (width - maxPageWidth) / 2;
            if (getPaddingLeft() != side || getPaddingRight() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // This first pass lets the pager create its page views before they are measured below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int pageWidth = MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An unspecified height lets each page report its natural height at the padded
                // page width.
                child.measure(pageWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            if (maxPageHeight > 0) {
                tallest = Math.min(tallest, maxPageHeight);
            }
            // Example: a 300px tallest page with 10px top and bottom padding gives 320px, and an
            // at-most spec of 250px cuts it to 250px.
            int height = tallest + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // The height is made exact so the closing superclass measure uses exactly this value.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
