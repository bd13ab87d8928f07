/*
 * Runs a self-scheduling 12-second scene animation drawn from layered bitmaps: three scrolling
 * copies of one tiled wave, five fixed decorations, a scrolling, bobbing sea piece, and a growing
 * boat with a five-frame swell. The constructor loads and sizes the bitmaps, and setBounds derives
 * every position and per-frame step from the bounds. start resets the moving state and schedules
 * run, which draws a frame every 33 ms and reschedules itself until the duration passes. setBounds
 * must come before start, because start reads width and boatBaseY. Hiding the drawable stops a
 * running animation and notifies the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.dorvelio.R;

public class YachtAnimDrawable extends Drawable implements Runnable {
	
	public interface OnAnimationEndListener{
		void onFinished();
	}

	/**
	 * These constants turn distances into per-frame steps: a 1200 px distance moves 1200*33/12000
	 * = 3 px per frame after integer division.
	 */
	private final int DURATION_MS = 12000;
	private final int FRAME_DELAY_MS = 33;

	private boolean running;
	private long startTime;
	private int scrollRange;
	private int bobBase;
	private int scrollStep;
	private int baseHeight;
	private int waveY;
	private int waveWidth;
	private int wave1Speed;
	private int wave2Speed;
	private int wave3Speed;
	private int wave1X;
	private int wave2X;
	private int wave3X;
	private int boatBaseY;
	private int boatSpeed;
	private float scaleStep;
	private int swellFrame;
	private int boatOffsetX;
	private int boatOffsetY;
	private OnAnimationEndListener listener;

	private int rock1X;
	private int rock1Y;
	private int iceberg1X;
	private int iceberg1Y;
	private int iceberg2X;
	private int iceberg2Y;
	private int rock2X;
	private int rock2Y;
	private int iceberg3X;
	private int iceberg3Y;

	private BitmapDrawable seaDrawable;
	private BitmapDrawable rock1Drawable;
	private BitmapDrawable iceberg1Drawable;
	private BitmapDrawable iceberg2Drawable;
	private BitmapDrawable rock2Drawable;
	private BitmapDrawable iceberg3Drawable;

	private BitmapDrawable waveDrawable;
	private BitmapDrawable[] swellDrawables;
	private BitmapDrawable boatDrawable;
	
	private int width, height;

	private int scrollX, bobY;
	private int boatX, boatY;
	private int waterOffsetY;
	private float scale;
	
	public YachtAnimDrawable(Context ctx){
		waveDrawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.wave);

		waveWidth= waveDrawable.getIntrinsicWidth();
		// The wave repeats horizontally so the tile fills its widened bounds, while vertical CLAMP
		// stretches the edge pixels.
		waveDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

		iceberg1Drawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.haixing1);
		iceberg2Drawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.haixing2);
		iceberg3Drawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.haixing3);
		rock1Drawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.beike1);
		rock2Drawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.beike2);
		
		rock1Drawable.setBounds(0,0,rock1Drawable.getIntrinsicWidth(),rock1Drawable.getIntrinsicHeight());
		rock2Drawable.setBounds(0,0,rock2Drawable.getIntrinsicWidth(),rock2Drawable.getIntrinsicHeight());
		iceberg1Drawable.setBounds(0,0,iceberg1Drawable.getIntrinsicWidth(),iceberg1Drawable.getIntrinsicHeight());
		iceberg2Drawable.setBounds(0,0,iceberg2Drawable.getIntrinsicWidth(),iceberg2Drawable.getIntrinsicHeight());
		iceberg3Drawable.setBounds(0,0,iceberg3Drawable.getIntrinsicWidth(),iceberg3Drawable.getIntrinsicHeight());

		swellDrawables= new BitmapDrawable[5];
		swellDrawables[0]= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bolang1);
		swellDrawables[1]= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bolang2);
		swellDrawables[2]= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bolang3);
		swellDrawables[3]= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bolang4);
		swellDrawables[4]= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bolang5);
		boatDrawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.boat);

		for(int i=0; i<swellDrawables.length; i++)
			swellDrawables[i].setBounds(0,0,swellDrawables[i].getIntrinsicWidth(),swellDrawables[i].getIntrinsicHeight());
		boatDrawable.setBounds(0,0,boatDrawable.getIntrinsicWidth(),boatDrawable.getIntrinsicHeight());
		// Places the swell against the boat: shifted left by 11 percent of the first swell frame's
		// width, and down by the boat height minus half the swell height.
		boatOffsetX= (int)(-0.11f*swellDrawables[0].getIntrinsicWidth());
		boatOffsetY= boatDrawable.getIntrinsicHeight()-swellDrawables[0].getIntrinsicHeight()/2;

		seaDrawable= (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.haimaae);
		seaDrawable.setBounds(0, 0, seaDrawable.getIntrinsicWidth(), seaDrawable.getIntrinsicHeight());

		// The scene's layout height comes from 480 through AppHelper.dpToPx; every vertical
		// position is measured within it.
		baseHeight= AppHelper.dpToPx(480.0f);

	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		width= right-left;
		height= bottom-top;
		// Shifts the scene so its baseHeight-tall layout ends at the bottom of the bounds; taller
		// bounds give a positive offset and shorter bounds a negative one.
		this.waterOffsetY= (this.height-this.baseHeight);

		rock1X= width*4/5;
		rock1Y= baseHeight-rock1Drawable.getIntrinsicHeight();
		rock2X= width/6;
		rock2Y= baseHeight*6/7;
		iceberg1X= width*2/3;
		iceberg1Y= baseHeight*4/7;
		iceberg2X= width/5;
		iceberg2Y= baseHeight*4/7;
		iceberg3X= width/2;
		iceberg3Y= baseHeight-iceberg3Drawable.getIntrinsicHeight();
		// The sea piece travels left from x = width across width plus nine of its own widths. For
		// width 1000 and a 100 px piece, 1900*33/12000 gives a scrollStep of -5.
		scrollRange= width+9*seaDrawable.getIntrinsicWidth();
		scrollStep= -1*scrollRange*FRAME_DELAY_MS/DURATION_MS;
		bobBase= baseHeight*5/7;
		scrollX= width;
		bobY= 0;

		// The bounds are two tiles wide, so the repeated wave still covers the area while each
		// copy is shifted left by up to one tile.
		waveDrawable.setBounds(0, 0, waveDrawable.getIntrinsicWidth()<<1, baseHeight);

		waveY= width>>1;
		// Each wave crosses the width in 4.5 s, 3.5 s or 2.5 s; width 1000 gives steps of -7, -9
		// and -13 px.
		wave1Speed= -1*width*FRAME_DELAY_MS/4500;
		wave2Speed= -1*width*FRAME_DELAY_MS/3500;
		wave3Speed= -1*width*FRAME_DELAY_MS/2500;
		wave1X= 0;
		// The second and third copies start a quarter and a half tile to the left, so the layers
		// do not line up.
		wave2X= waveWidth*-1>>2;
		wave3X= waveWidth*-1>>1;

		// The boat moves right by half the width plus twice its own width over the duration,
		// starting just past the left edge.
		boatSpeed= (((width>>1) +(boatDrawable.getIntrinsicWidth()<<1))*FRAME_DELAY_MS)/DURATION_MS;
		boatBaseY= waveY+waveDrawable.getIntrinsicHeight()-boatDrawable.getIntrinsicHeight();
		scale= 0.6f;
		// scaleStep adds 1.4 over the duration, about 0.00385 per frame; start sets scale to 1.0,
		// so a full run ends near 2.4.
		scaleStep= (2.0f-scale)* FRAME_DELAY_MS/DURATION_MS;
		boatX= -1*boatDrawable.getIntrinsicWidth();
		boatY= boatBaseY;
		super.setBounds(left, top, right, bottom);
	}

	public boolean start(OnAnimationEndListener l){
		// A call made while running is ignored and returns false; otherwise all moving state is
		// reset, the listener is stored, and the first frame is scheduled 33 ms later.
		if(!running) {
			listener= l;
			startTime= SystemClock.uptimeMillis();
			running = true;
			scrollX = width;
			bobY = 0;
			wave1X = 0;
			wave2X = waveWidth * -1 / 4;
			wave3X = waveWidth * -1 / 2;
			boatX = -1 * boatDrawable.getIntrinsicWidth();
			boatY = boatBaseY;
			scale = 1.0f;
			scheduleSelf(this, startTime + FRAME_DELAY_MS);
			return true;
		}
		return false;
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart){
		// Hiding cancels the pending frame and notifies the listener; showing again does not
		// resume, so a new start is needed.
		if(!visible){
			if(running) {
				unscheduleSelf(this);
				running = false;
				if (listener != null)
					listener.onFinished();
			}
		}
		return super.setVisible(visible, restart);
	}

	@Override
	public void draw(Canvas canvas){
		// Draws back to front, all shifted down by waterOffsetY: the first wave, iceberg2, rock2,
		// iceberg3, the second wave, iceberg1, rock1, the sea piece and the third wave, with the
		// boat on top.
		canvas.save();
		canvas.translate(0,waterOffsetY);

		canvas.save();
		{
			canvas.translate(wave1X, waveY);
			waveDrawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(iceberg2X, iceberg2Y);
			iceberg2Drawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(rock2X, rock2Y);
			rock2Drawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(iceberg3X, iceberg3Y);
			iceberg3Drawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(wave2X, waveY);
			waveDrawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(iceberg1X, iceberg1Y);
			iceberg1Drawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(rock1X, rock1Y);
			rock1Drawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(scrollX, bobY);
			seaDrawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.translate(wave3X, waveY);
			waveDrawable.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		{
			// Scales about the point (0, boatBaseY) so the boat grows from its base line; the
			// swell is drawn in the boat's translated space, so it moves and scales with the boat.
			canvas.scale(scale, scale, 0, boatBaseY);
			canvas.translate(boatX, boatY);
			boatDrawable.draw(canvas);
			canvas.translate(boatOffsetX, boatOffsetY);
			swellDrawables[swellFrame].draw(canvas);
		}
		canvas.restore();

		canvas.restore();
	}

	/**
	 * Alpha and color filters are ignored, and the opacity is always reported as TRANSLUCENT.
	 */
	@Override
	public void setAlpha(int alpha){}

	@Override
	public void setColorFilter(ColorFilter cf){}

	@Override
	public int getOpacity(){
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void run(){
		if(running) {
			long now = SystemClock.uptimeMillis();

			// Positions advance by fixed steps each frame, not by elapsed time, so a late frame
			// does not skip ahead; only swellFrame reads the clock.
			scrollX += scrollStep;
			// The sea piece bobs around bobBase by up to its own height, with two full sine
			// periods across scrollRange.
			bobY= bobBase + (int)(seaDrawable.getIntrinsicHeight()*Math.sin(4*scrollX*Math.PI/scrollRange));
			// Java's % keeps the sign, so with negative speeds each wave offset stays between
			// -waveWidth and 0 and wraps back by one tile.
			wave1X = (wave1X + wave1Speed) % waveWidth;
			wave2X = (wave2X + wave2Speed) % waveWidth;
			wave3X = (wave3X + wave3Speed) % waveWidth;
			boatX += boatSpeed;
			scale += scaleStep;
			// The swell frame changes every 132 ms, which is four frame intervals, and cycles
			// through the five images; at 700 ms, 700/132 = 5 and 5 % 5 = 0.
			swellFrame= (int) ((now - startTime) / 132) % swellDrawables.length;
			// The boat's height offset runs from 0 to half its height along a sine of boatX, one
			// and a half periods per width, plus 0.1 px downward per px moved right.
			boatY = boatBaseY + (int)(boatDrawable.getIntrinsicHeight()/4*(1+Math.sin(boatX*3*Math.PI/width))+0.1f*boatX);
			invalidateSelf();

			// After the last frame, running is cleared so start() can begin a new run and
			// setVisible(false) does not notify the listener again.
			if ((now + FRAME_DELAY_MS) - startTime <= DURATION_MS) {
				scheduleSelf(this, now + FRAME_DELAY_MS);
			} else {
				running = false;
				if (listener != null)
					listener.onFinished();
			}
		}

	}
}
