/*
 * Shows a single car bitmap at 1.5× size that eases in from the left to the centre, rocks there,
 * backs off slightly to the upper left, then eases out to the lower right. onUpdate maps the frame
 * counter to one of these phases and sets x, y and angle. draw only translates and rotates the
 * bitmap about its centre. A 9000 ms run at 33 ms per frame gives about 272 updates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorvelio.R;

/** 直播送礼动画 法拉利*/
public class FerrariGiftDrawable extends TimedAnimationDrawable {
	//汽车贴图
	private BitmapDrawable ferrari;
	/**漂浮角度*/
	private float angle;
	
	
	private float x;
	private float y;
	
	/** 计数器*/
	private long frame;
	/**车宽*/
	private float carWidth;
	/**车高*/
	private float carHeight;

	
	private AccelerateDecelerateInterpolator interpolator;
	
	
	public FerrariGiftDrawable(Context context) {
		super(context);
	}

	@Override
	protected void onInit(Context context) {
		duration = 9000;
		ferrari = (BitmapDrawable) context.getResources().getDrawable(R.drawable.live_gift_ferrari);
		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	protected void onStart() {
	}
	
	@Override
	protected void onSizeChanged(int w, int h) {
		// Also seeds the starting pose, using the same values as onReset.
		carWidth = 1.5f * ferrari.getIntrinsicWidth();
		carHeight = 1.5f * ferrari.getIntrinsicHeight();
		x = -carWidth;
		y = (h - carHeight)/2-AppHelper.dpToPx(100);
		ferrari.setBounds(0, 0, (int)carWidth, (int)carHeight);
	}

	@Override
	protected void onUpdate() {
		// Ratio of horizontal to vertical travel. The back-up step divides its vertical part by
		// this ratio.
		float rateXY = (carWidth + width)/(AppHelper.dpToPx(200) + carHeight);
		//从左侧移入屏幕中央
		if(frame <= 15){
			// Frames 0 to 15: dividing by 15.151515 keeps t just under 1 (15 / 15.15 ≈ 0.99). x
			// goes from -carWidth to about (width - carWidth) / 2, and y drops about 100 dp to the
			// vertical centre.
			float slerp = interpolator.getInterpolation(frame / 15.151515f);
			x = slerp * ((width / 2) - carWidth/ 2 + carWidth) - carWidth;
			y = (height - carHeight)/2-AppHelper.dpToPx(100) + slerp*AppHelper.dpToPx(100);
			
		}else 
		//停在屏幕中央摇摆
		if(frame > 15 && frame <= 254){
			// Rocks ±2 degrees with a period of 6 frames (frame * π / 3).
			float wave = (float) (2 * Math.sin(frame * Math.PI / 3));
			angle = wave;
			x = (width-carWidth)/2;
			y = (height - carHeight)/2;
		}else
		//向左上方稍作后退
		if(frame > 254 && frame <= 257){
			// Frames 255 to 257 back the car off 25 dp horizontally, plus 25 dp / rateXY
			// vertically.
			float slerp = interpolator.getInterpolation((frame-254) / 3.030303f);
			x = (width-carWidth)/2 - AppHelper.dpToPx(25) * slerp;
			y = (height - carHeight)/2 - AppHelper.dpToPx(25)/rateXY * slerp;
		}else 
		//退场向右下方移出屏幕
		if(frame > 257){
			angle = 0;
			// Starts from the backed-off pose. By the last update, frame 272, t is about 0.99.
			float slerp = interpolator.getInterpolation((frame-257) / 15.151515f);
			x = (width-carWidth)/2 - AppHelper.dpToPx(25) + slerp * (width / 2 + carWidth/ 2 + AppHelper.dpToPx(25));
			y = (height - carHeight)/2-AppHelper.dpToPx(25)/rateXY + slerp*AppHelper.dpToPx(125);
		}
		Logger.debug("当前帧:"+frame+"/"+(duration/frameDelay));
		// Incremented after use, so the first update sees frame 0.
		frame++;
	}

	@Override
	protected void onReset() {
		frame = 0;
		angle = 0;
		x = -carWidth;
		y = (height - carHeight)/2-AppHelper.dpToPx(100);
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(angle, carWidth/2, carHeight/2);
		ferrari.draw(canvas);
		canvas.restore();
	}
}
