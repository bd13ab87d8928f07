/*
 * Draws a seven-stop sign-in tracker laid out as a Z: three stops along the top, one in the centre
 * and three along the bottom, joined by a top bar, a diagonal and a bottom bar. onSizeChanged
 * derives every size from the height. drawTrack paints the full track as an activeColor shape with
 * an inset inactiveColor copy, which leaves a ring. drawProgress then fills stops 1 through
 * progress with solid dots and thinner connecting bands. setProgress accepts 1 to 7 and triggers a
 * redraw.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppHelper;

public class SignInProgressView extends View {

	public SignInProgressView(Context context) {
		super(context);
		initPaints();
	}

	public SignInProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private Paint activePaint;
	private Paint inactivePaint;
	/**
	 * These initial values are replaced in onSizeChanged before any draw with a nonzero size.
	 */
	private int cellSize = 30;
	private int innerRadius = 26;
	private int ringWidth = 4;
	private int dotRadius = 20;
	private int progress = 0;
	private int gapPx = 8;
	private int activeColor = Color.argb(255, 248, 197, 43);
	private int inactiveColor = Color.argb(255, 255, 218, 107);
	private int viewWidth;
	private int viewHeight;


	private void initPaints() {

		activePaint = new Paint();
		activePaint.setColor(activeColor);
		activePaint.setAntiAlias(true);

		inactivePaint = new Paint();
		inactivePaint.setAntiAlias(true);
		inactivePaint.setColor(inactiveColor);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.viewWidth = w;
		this.viewHeight = h;
		// All sizes follow the height; e.g. height 280 gives cellSize 20, and if dpToPx(1) is 2
		// then innerRadius is 18, ringWidth 2, dotRadius 14 and gapPx 4.
		this.cellSize = viewHeight / 14;
		this.innerRadius = cellSize - AppHelper.dpToPx(1.0F);
		this.ringWidth = cellSize - innerRadius;
		this.dotRadius = cellSize - AppHelper.dpToPx(3.0F);
		this.gapPx = AppHelper.dpToPx(2.0F);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置签到进度。
	 * @param progress 默认是0。
	 */
	public void setProgress(int progress){
		// Out-of-range values, including 0, fall back to 0, which matches no case in drawProgress,
		// so only the bare track shows.
		if(progress >= 1 && progress <= 7){
			this.progress = progress;
		}else{
			this.progress = 0;
		}
		invalidate();
	}

	/**
	 * 绘制整个自定义进度条，包括轨迹和进度
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The size is zero before the first layout, and then drawing is skipped.
		if (viewWidth > 0 && viewHeight > 0) {
			canvas.save();
			drawTrack(canvas);
			drawProgress(canvas);
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	/**
	 * 如果有进度则绘制
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas){

		// The cases fall through, so progress n draws steps n down to 1; e.g. 3 draws steps 3, 2
		// and 1.
		switch (progress){
			case 7:
				drawStep7(canvas);
			case 6:
				drawStep6(canvas);
			case 5:
				drawStep5(canvas);
			case 4:
				drawStep4(canvas);
			case 3:
				drawStep3(canvas);
			case 2:
				drawStep2(canvas);
			case 1:
				drawStep1(canvas);
				break;
		}

	}

	/**
	 * 左上角实心圆点
	 */
	private void drawStep1(Canvas canvas){
		canvas.drawCircle(cellSize, cellSize, dotRadius, activePaint);
	}

	/**
	 * 中上圆点和靠左的矩形
	 */
	private void drawStep2(Canvas canvas){

		canvas.drawCircle(viewWidth/2, cellSize, dotRadius, activePaint); // 圆点
		// The band's half-height is dotRadius - gapPx around y = cellSize, narrower than the
		// track's cellSize - gapPx; with the sizes above that is 10 px against 16 px.
		canvas.drawRect(cellSize, gapPx + (cellSize - dotRadius),
				viewWidth/2, cellSize * 2 - gapPx - (cellSize - dotRadius), activePaint); // 左侧矩形

	}

	/**
	 * 左上和中上点之后右上点，原点圆，矩形之后靠右矩形
	 */
	private void drawStep3(Canvas canvas){

		canvas.drawCircle(viewWidth - cellSize, cellSize, dotRadius, activePaint); // 右上圆点

		Rect right = new Rect(); // 靠右侧矩形
		right.left = viewWidth/2;
		right.top = gapPx + (cellSize - dotRadius);
		right.right = viewWidth - cellSize;
		right.bottom = cellSize * 2 - gapPx - (cellSize - dotRadius);

		canvas.drawRect(right, activePaint);

	}

	private void drawStep4(Canvas canvas){
		canvas.drawCircle(viewWidth/2, viewHeight/2, dotRadius, activePaint); // 中圆点

		// sqrt(2) times the band's half-height gives the horizontal half-width that yields that
		// perpendicular half-thickness when the diagonal runs at 45 degrees.
		float linex = (float)Math.sqrt(2) * (dotRadius - gapPx);

		Path rightline = new Path(); // 靠右斜线
		rightline.moveTo(viewWidth - cellSize - linex, cellSize);
		rightline.lineTo(viewWidth - cellSize + linex, cellSize);
		// Covers the upper half of the track diagonal, from the top-right stop to the centre stop;
		// step 5 covers the lower half.
		rightline.lineTo(viewWidth/2 + linex, viewHeight/2);
		rightline.lineTo(viewWidth/2 - linex, viewHeight/2);

		canvas.drawPath(rightline, activePaint);
	}


	private void drawStep5(Canvas canvas){

		canvas.drawCircle(cellSize, viewHeight - cellSize, dotRadius, activePaint); // 左下圆点

		float linex5 = (float)Math.sqrt(2) * (dotRadius - gapPx);
		Path dotline5 = new Path(); // 左下斜线
		dotline5.moveTo(viewWidth/2 - linex5, viewHeight/2);
		dotline5.lineTo(viewWidth/2 + linex5, viewHeight/2);
		dotline5.lineTo(cellSize + linex5, viewHeight - cellSize);
		dotline5.lineTo(cellSize - linex5, viewHeight - cellSize);

		canvas.drawPath(dotline5, activePaint);

	}

	private void drawStep6(Canvas canvas){
		canvas.drawCircle(viewWidth/2, viewHeight - cellSize, dotRadius, activePaint); // 中下圆点

		// Uses the same dotRadius - gapPx half-height as the top bands, centred on y = viewHeight
		// - cellSize.
		canvas.drawRect(cellSize, viewHeight - cellSize - (dotRadius - gapPx),
				viewWidth/2, viewHeight - ((cellSize - dotRadius + gapPx)), activePaint); // 左下矩形
	}

	private void drawStep7(Canvas canvas){

		canvas.drawCircle(viewWidth - cellSize, viewHeight - cellSize, dotRadius, activePaint); // 右下圆点

		canvas.drawRect(viewWidth/2, viewHeight - cellSize - (dotRadius - gapPx),
				viewWidth - cellSize, viewHeight - ((cellSize - dotRadius + gapPx)), activePaint); // 右下矩形
	}

	/**
	 * 画整个轨迹，包括固定不变的部分
	 * @param canvas
	 */
	private void drawTrack(Canvas canvas) {

		// 外侧橙色固定点和连线
		drawDots(canvas, cellSize, activePaint);
		// Connectors are drawn after the outer dots and before the inner ones, so the lighter
		// inner dots cover the places where the bands meet each stop.
		drawConnectors(canvas);

		// 内侧浅色固定圆点
		drawDots(canvas, innerRadius, inactivePaint);

	}

	/**
	 * 画点之间的连线
	 * @param canvas
	 */
	private void drawConnectors(Canvas canvas){

		// The outer bands have a half-thickness of cellSize - gapPx, which leaves gapPx between
		// each bar and the view edge; linex turns that into the diagonal's horizontal half-width.
		float linex = (float)Math.sqrt(2) * (cellSize - gapPx);

		// 1. 上面矩形
		canvas.drawRect(cellSize, gapPx, viewWidth - cellSize, cellSize * 2 - gapPx, activePaint);
		// 2. 右侧斜线
		Path rightline = new Path(); // 靠右斜线
		rightline.moveTo(viewWidth - cellSize - linex, cellSize);
		rightline.lineTo(viewWidth - cellSize + linex, cellSize);
		rightline.lineTo(cellSize + linex, viewHeight - cellSize);
		rightline.lineTo(cellSize - linex, viewHeight - cellSize);

		canvas.drawPath(rightline, activePaint);
		// 3. 下侧矩形
		canvas.drawRect(cellSize, viewHeight - cellSize * 2 + gapPx, viewWidth - cellSize, viewHeight - gapPx, activePaint);

		// 内边
		// 1. 上面矩形
		canvas.drawRect(cellSize, gapPx + ringWidth, viewWidth - cellSize, cellSize * 2 - gapPx - ringWidth, inactivePaint);
		// 2. 右侧斜线
		float linex2 = (float)(Math.sqrt(2) * (cellSize - gapPx - ringWidth));
		Path rightline2 = new Path(); // 靠右斜线
		rightline2.moveTo(viewWidth - cellSize - linex2, cellSize);
		rightline2.lineTo(viewWidth - cellSize + linex2, cellSize);
		rightline2.lineTo(cellSize + linex2, viewHeight - cellSize);
		rightline2.lineTo(cellSize - linex2, viewHeight - cellSize);

		canvas.drawPath(rightline2, inactivePaint);
		// 3. 下侧矩形
		canvas.drawRect(cellSize, viewHeight - cellSize * 2 + gapPx + ringWidth, viewWidth - cellSize, viewHeight - gapPx - ringWidth, inactivePaint);

	}

	/**
	 * 画有点的地方
	 * @param canvas
	 * @param radius
	 */
	private void drawDots(Canvas canvas, float radius, Paint paint) {

		// The stops are drawn in progress order: top row left to right, then the centre, then the
		// bottom row left to right; with radius cellSize, the outer dots touch the view edges.
		canvas.drawCircle(cellSize, cellSize, radius, paint); // 左上角1,1
		canvas.drawCircle(viewWidth / 2, cellSize, radius, paint);
		canvas.drawCircle(viewWidth - cellSize, cellSize, radius, paint);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
		canvas.drawCircle(cellSize, viewHeight - cellSize, radius, paint);
		canvas.drawCircle(viewWidth / 2, viewHeight - cellSize, radius, paint);
		canvas.drawCircle(viewWidth - cellSize, viewHeight - cellSize, radius, paint);

	}


}
