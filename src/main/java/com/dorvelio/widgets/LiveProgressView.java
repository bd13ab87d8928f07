/*
 * Draws a tiled loading stripe: init repeats one bitmap resource through a BitmapShader painted
 * into a rectangle drawable. That rectangle is one bitmap width wider than the view, and onDraw
 * shifts the canvas by offsetX first, so changing the offset slides the pattern sideways. An
 * animation built in init runs while the view itself is visible. The static accessors let outside
 * code set the shift and read the bitmap.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.dorvelio.R;

import unnamed.ProgressTranslateAnimation;

/**<br>
 * 顶部栏的进度条<br>
 * 1. 设置 view 的 bounds<br>
 * 2. 移动画布<br>
 */
public class LiveProgressView extends View {

    private Bitmap bitmap;
    private BitmapShader shader;
    private ShapeDrawable drawable;
    private Animation      animation;
    
    /**
     * Horizontal canvas shift used by onDraw; it stays 0 until setOffsetX assigns it.
     */
    private float offsetX;

    /**
     * Returns the value it stores and does not invalidate, so a new shift appears only on the next
     * draw.
     */
    public static float setOffsetX(LiveProgressView view, float offsetX) {
        return view.offsetX = offsetX;
    }

    public static Bitmap getBitmap(LiveProgressView view) {
        return view.bitmap;
    }

    public LiveProgressView(Context context) {
        super(context);
        init(context);
    }

    public LiveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * With a 40 px bitmap and a 300 px view the bounds become 340 px, so a shift of up to 40 px in
     * the negative direction still covers the whole view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        /**
         * 在bitmap 的基础上，将大小增加view的宽度
         */
        drawable.setBounds(0, 0, bitmap.getWidth() + w, bitmap.getHeight());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only visibility changes of this view itself act here; a change reported for another view
        // leaves the animation as it is.
        if (changedView == this && visibility == View.VISIBLE) {
            startAnimation(animation);
        } else if (changedView == this && visibility != View.VISIBLE) {
            clearAnimation();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        /**
         * 平移的距离 = offsetX
         */
        canvas.translate(offsetX, 0);
        drawable.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    private void init(Context context) {

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.live_navigationbar_loading);

        // REPEAT tiling lets the wider rectangle fill with copies of the bitmap instead of
        // stretching one.
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setShader(shader);

        animation = new ProgressTranslateAnimation(this);

        setAnimation(animation);
    }

}
