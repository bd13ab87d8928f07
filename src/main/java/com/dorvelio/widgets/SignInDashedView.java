/*
 * Draws a dashed guide line and a small disk ringed with dots, both sized from the view's height.
 * onSizeChanged stores the size and derives the circle radius. Once the size is known, onDraw
 * draws the dashed path first and then the circle at the bottom-left, so the circle sits over the
 * end of the line. dp values are converted through AppHelper.dpToPx on every draw.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppHelper;

public class SignInDashedView extends View {

    public SignInDashedView(Context context) {
        super(context);
    }

    public SignInDashedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int strokeColor = Color.argb(255, 248, 197, 43);
    private int fillColor = Color.argb(255, 255, 218, 107);
    private int viewWidth;
    private int viewHeight;
    private int circleRadius = 30;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // The radius is 3/14 of half the height, using integer division; e.g. a height of 140
        // gives 70 * 3 / 14 = 15 px.
        this.circleRadius = (viewHeight / 2) * 3 / 14;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is zero before the first layout, and then nothing is drawn.
        if (viewWidth > 0 && viewHeight > 0) {

            canvas.save();
            drawDashedPath(canvas);
            drawEndCircles(canvas);

            canvas.restore();

        }
        super.onDraw(canvas);
    }


    // step 2 画左下角的亮点
    private void drawEndCircles(Canvas canvas) {

        // 左侧
        Paint dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(strokeColor);
        // Dashes of 2 dp on and 3 dp off, offset by 1 dp, with round caps, make the ring look like
        // a row of dots.
        float[] dashes = new float[]{AppHelper.dpToPx(2.0F), AppHelper.dpToPx(3.0F)};
        dotPaint.setPathEffect(new DashPathEffect(dashes, AppHelper.dpToPx(1.0F)));
        dotPaint.setStrokeWidth(AppHelper.dpToPx(2.0F));
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        // Radius minus 1 dp with a 2 dp stroke puts the stroke's outer edge at circleRadius, so it
        // stays 2 dp from the left and bottom edges.
        canvas.drawCircle(circleRadius + AppHelper.dpToPx(2.0F), viewHeight - circleRadius - AppHelper.dpToPx(2.0F), circleRadius - AppHelper.dpToPx(1.0F), dotPaint);

        // The filled disk shares the ring's centre and radius, so it covers the inner half of the
        // stroke and leaves the outer dots showing.
        dotPaint = new Paint();
        dotPaint.setColor(fillColor);
        dotPaint.setAntiAlias(true);
        canvas.drawCircle(circleRadius + AppHelper.dpToPx(2.0F), viewHeight - circleRadius - AppHelper.dpToPx(2.0F), circleRadius - AppHelper.dpToPx(1.0F), dotPaint);

    }

    // 虚线路径
    private void drawDashedPath(Canvas canvas) {

        Paint dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(fillColor);
        float[] dashes = new float[]{AppHelper.dpToPx(2.0F), AppHelper.dpToPx(2.0F)};
        dashPaint.setPathEffect(new DashPathEffect(dashes, AppHelper.dpToPx(2.0F)));
        dashPaint.setStrokeWidth(AppHelper.dpToPx(1.0F));
        dashPaint.setStrokeCap(Paint.Cap.ROUND);

        Path dashPath = new Path();
        // The path runs along the top edge from left of the top-right corner, down the right edge
        // to the circle's height, then diagonally back to x = 2 * circleRadius near the circle.
        // The 1 dp offsets keep the stroke inside the view.
        dashPath.moveTo(viewWidth - (circleRadius * 2) - AppHelper.dpToPx(10.0F), 0 + AppHelper.dpToPx(1.0F));
        dashPath.lineTo(viewWidth - AppHelper.dpToPx(1.0F), 0 + AppHelper.dpToPx(1.0F));
        dashPath.lineTo(viewWidth - AppHelper.dpToPx(1.0F), viewHeight - circleRadius);
        dashPath.lineTo((circleRadius * 2), (viewHeight - circleRadius) - AppHelper.dpToPx(2.0F));
        canvas.drawPath(dashPath, dashPaint);

    }

}
