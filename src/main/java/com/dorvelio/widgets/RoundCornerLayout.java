/*
 * Clips a LinearLayout's children to a rounded rectangle whose radius comes from the
 * RoundCornerLayout styleable. onLayout builds the path from the view's current size, and
 * dispatchDraw applies it around the child drawing, so nothing is clipped before the first layout.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvelio.R;

public class RoundCornerLayout extends LinearLayout {

    private int cornerRadius;
    private Path clipPath;

    public RoundCornerLayout(Context context) {
        // No attributes are read here, so cornerRadius stays 0 and the clip has square corners.
        super(context);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
        // Index 0 of the styleable is read as pixels with a default of 4. On API 17 and below the
        // view switches to a software layer to clip with the path.
        cornerRadius = a.getDimensionPixelSize(0, 4);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The path is rebuilt from the current size whenever the layout changes.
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
            // save and restore bracket the clip so it applies only to the children and not to
            // later drawing on this canvas.
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

}//class
