/*
 * Clips a RelativeLayout to a rounded rectangle. The same path applies to the layout's own drawing
 * in draw, which includes the background, and to its children in dispatchDraw. The radius comes
 * from the RoundCornerRelativeLayout styleable and the path from onLayout; until the first layout,
 * both methods draw without clipping.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorvelio.R;

public class RoundCornerRelativeLayout extends RelativeLayout {

    private int cornerRadius;
    private Path clipPath;

    public RoundCornerRelativeLayout(Context context) {
        // No attributes are read here, so cornerRadius stays 0 and the clip has square corners.
        super(context);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerRelativeLayout);
        // Index 0 is read as pixels with a default of 4. On API 17 and below a software layer is
        // used so the path clip can be applied.
        cornerRadius = a.getDimensionPixelSize(0, 4);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Built on the first layout and rebuilt whenever the layout's bounds change.
        if(clipPath == null || changed) {
            int rectRadius = cornerRadius;
            clipPath = new Path();
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, rectRadius, rectRadius, Path.Direction.CW);
            clipPath.close();
        }//if
    }//onLayout


    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(clipPath==null){
            super.dispatchDraw(canvas);
        }
        else{
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping here also covers the background and foreground. dispatchDraw runs inside
        // super.draw and clips again with the same path.
        if(clipPath==null){
            super.draw(canvas);
        }
        else{
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        }
    }
}//class
