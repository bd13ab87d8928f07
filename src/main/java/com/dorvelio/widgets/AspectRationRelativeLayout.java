/*
 * RelativeLayout that, once enabled, sets its measured size so that the side that is not dominant
 * equals the dominant side times aspectRatio. Without attributes the ratio stays 0 and the feature
 * is off until setAspectRatio is called, which always enables it.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorvelio.R;

public class AspectRationRelativeLayout extends RelativeLayout {
    private float aspectRatio;
    /**
     * 0 means width drives height, 1 means height drives width; other values throw in onMeasure.
     */
    private int dominantMeasurement = 0;
    private boolean aspectRatioEnabled;

    public AspectRationRelativeLayout(Context context) {
        this(context, null);
    }

    public AspectRationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AspectRationRelativeLayout);
            aspectRatio = arr.getFloat(0, 1.0f);
            aspectRatioEnabled = arr.getBoolean(1, false);
            dominantMeasurement = arr.getInt(2, 0);
            arr.recycle();
        }
    }

    public void setAspectRatio(float aspectRatio, int dominantMeasurement) {
        this.aspectRatioEnabled = true;
        this.aspectRatio = aspectRatio;
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        // Uses the width as the dominant side.
        setAspectRatio(aspectRatio, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the original specs and are not measured again after the
        // size below replaces the layout's own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatioEnabled) {
            int width;
            int height;

            switch (dominantMeasurement) {
                case 0:
                    width = getMeasuredWidth();
                    // Width 720 with ratio 0.5 gives height 360, truncated to an int.
                    height = (int) (width * aspectRatio);
                    break;

                case 1:
                    height = getMeasuredHeight();
                    width = (int) (height * aspectRatio);
                    break;

                default:
                    throw new IllegalStateException(
                            "Unknown measurement with ID " + dominantMeasurement);
            }

            setMeasuredDimension(width, height);
        }
    }
}
