/*
 * Narrows long text children so something can sit beside them: each child measured by the normal
 * LinearLayout logic is measured again. A TextView whose offered width plus 90dp reaches this
 * layout's stored measured width is re-measured 90dp narrower, with the same measure mode. Every
 * other child is re-measured with the same spec the base class would compute, and onMeasure only
 * delegates.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppHelper;

/**
 * 对说说昵称测量拓展，文字过宽时减去90dp
 */
public class FeedNameLayout extends LinearLayout {
    public FeedNameLayout(Context context) {
        super(context);
    }

    public FeedNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedNameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The base class measures first; the second child.measure call below decides the final
        // size.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        final MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);
        int resultSpecWidth = childWidthMeasureSpec;
        if (child instanceof TextView) {
            int childMeasureWidth = MeasureSpec.getSize(childWidthMeasureSpec);

            // At density 3, 90dp is 270px: an offered 400px with a stored width of 600 gives 670 ≥
            // 600, so the child gets 130px. The layout is still measuring here, so the stored
            // width comes from the previous pass, and it is 0 on the first pass.
            if (childMeasureWidth + AppHelper.dpToPx(90.0F) >= getMeasuredWidth()) {
                resultSpecWidth = MeasureSpec.makeMeasureSpec(childMeasureWidth - AppHelper.dpToPx(90.0F), MeasureSpec.getMode(childWidthMeasureSpec));
            }
        }

        child.measure(resultSpecWidth, childHeightMeasureSpec);
    }
}
