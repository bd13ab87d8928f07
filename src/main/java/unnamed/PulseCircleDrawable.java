/*
 * Draws a filled circle that pulses and sends out a fading ring, with text centred on top. The
 * drawable drives itself: while visible it reschedules run every 50 ms, and each run advances a
 * 30-tick cycle and then invalidates. It never stops on its own; only setVisible(false)
 * unschedules it and resets the cycle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**心跳圆圈与涟漪动画，中间显示文字*/
public class PulseCircleDrawable extends Drawable implements Runnable {
	/** 动画宽度 */
	protected int width;
	/** 动画高度 */
	protected int height;
	/**心跳圈半径*/
	private int radius;
	/**圆心半径*/
	private int currentRadius;
	/**涟漪半径*/
	private int ringRadius;
	/**涟漪透明度*/
	private int ringAlpha;
	/**帧计数器*/
	private long tick;
	/**每帧延迟时间 */
	protected final int duration = 50;
	/**主颜色*/
	private int color = Color.argb(204, 228, 0, 56);
	/**内容文字*/
	private String text = "1";

	private AccelerateInterpolator accelerate = new AccelerateInterpolator();
	private DecelerateInterpolator decelerate = new DecelerateInterpolator();
	private LinearInterpolator linear = new LinearInterpolator();
	
	private Paint paint ;
	public void setText(String text){
		this.text = text;
	}
	
	public PulseCircleDrawable() {
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		width = right - left;
		height = bottom - top;
		// Half the smaller side, so a 200×300 area gives 100. The pulse peaks at 1.5 times this
		// radius and the ring reaches 2 times.
		radius = width > height ? height/2 : width/2;
		currentRadius =  radius;
		ringRadius = currentRadius;
		ringAlpha = 0;
		super.setBounds(left, top, right, bottom);
	}
	
	
	protected void reset() {
		tick = 0;
		ringAlpha = 0;
		currentRadius = radius;
		ringRadius = currentRadius;
	}
	
	protected void advance() {
		tick++;
		// 圆心心跳扩大
		if(tick <= 10){
			// Ticks 1 to 10 grow the circle with a t² curve. For radius 100 at tick 5, the radius
			// is 100 + 0.25 * 50 = 112.
			currentRadius = (int) (radius + accelerate.getInterpolation(tick/10.0f)*radius/2.0f);
		}
		// 圆心心跳回收
		if(tick > 10 && tick <= 20){
			// Ticks 11 to 20 shrink the circle back to the base radius on a decelerating curve.
			currentRadius = (int) (radius + radius/2 - decelerate.getInterpolation((tick-10)/10.0f)*radius/2.0f);
		}
		// 涟漪扩大
		if(tick > 10 && tick <= 30){
			// Over ticks 11 to 30 the ring goes from radius to 2 × radius while its alpha falls
			// from 204 to 0. It keeps alpha 0 through ticks 1 to 10 of the next cycle.
			ringRadius =  (int) (radius + linear.getInterpolation((tick-10)/20.0f)*radius);
			ringAlpha = (int) (204.0f - linear.getInterpolation((tick-10)/20.0f)*204.0f);
		}
		// One cycle is 30 ticks × 50 ms = 1.5 s.
		if(tick == 30){
			tick = 0;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// 画心圆部分
		canvas.save();
		// The translate origin sits at the drawable's own width/2, height/2, which is the centre
		// only when the bounds start at 0,0.
		canvas.translate(width/2, height/2);
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);
		// Must come after setColor, which would replace it. The later setColor puts the fill back
		// to alpha 204.
		paint.setAlpha(ringAlpha);
		canvas.drawCircle(0, 0, ringRadius, paint);
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(0, 0, currentRadius, paint);
		canvas.restore(); 
		
		// 画文字
		canvas.save(); 
		canvas.translate(width/2, height/2);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(radius);
		textPaint.setColor(0xFFFFFFFF);
		FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Offsets the baseline by half the font's extent, so the text is centred vertically on the
		// circle's centre.
		int baseline = (-fm.bottom -fm.top)/2 ;
		textPaint.setTextAlign(Align.CENTER);
		canvas.drawText(text, 0, baseline, textPaint);
		canvas.restore();
	}
	
	@Override
	public void setAlpha(int arg0) {
		//不支持
	}

	@Override
	public void setColorFilter(ColorFilter arg0) {
		//不支持
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		if (visible) {
			advance();
			long uptime =  SystemClock.uptimeMillis();
			// Unscheduling first means repeated setVisible(true) calls leave only one pending
			// callback.
			unscheduleSelf(this);
			scheduleSelf(this, uptime + duration);
		} else {
			unscheduleSelf(this);
			reset();
		}
		return super.setVisible(visible, restart);
	}

	@Override
	public void run() {
		advance();
		invalidateSelf();
		scheduleSelf(this, SystemClock.uptimeMillis() + duration);
	}
}
