/*
 * Plays 28 numbered drawable resources as a flip-book. Each image is stretched to the full width,
 * its height follows the aspect ratio, and it is anchored to the bottom edge. The final image is
 * held until the 3000 ms run ends.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/** 直播送礼动画 捧花  */
public class HoldFlowerDrawable extends TimedAnimationDrawable {
	/** 动画图集 */
	private BitmapDrawable[] frames;
	/** 帧计数器 */
	private long frameCounter;
	/** 当前绘制帧 */
	private int currentFrame;

	private int width2;

	private int height2;
	
	public HoldFlowerDrawable(Context context) {
		super(context);
	}

	@Override
	protected void onInit(Context context) {

		frames = new BitmapDrawable[28];
		for (int i = 0; i < frames.length; i++) {
			// Looks up hold_flower0 to hold_flower27 by name. A name with no matching resource
			// leaves its slot null, but every slot is used in onSizeChanged and draw.
			int id = context.getResources().getIdentifier("hold_flower" + i,
					"drawable", context.getPackageName());
			if (id > 0) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) context
						.getResources().getDrawable(id);
				frames[i] = bitmapDrawable;
			}
		}
		duration = 3000;
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onSizeChanged(int width, int height) {
		this.width2 = width;
		// Keeps frame 0's aspect ratio for every frame. For example, width 1080 and a 540×400
		// image give 1080 / 540 * 400 = 800.
		this.height2 = (int) ((float)width2 / frames[0].getIntrinsicWidth() * frames[0].getIntrinsicHeight());
		for(BitmapDrawable d:frames){
			d.setBounds(0, 0, width2, height2);
		}
	}

	@Override
	protected void onUpdate() {
		// Each image stays up for 3 updates. 28 × 3 = 84 updates, about 2.8 s, which fits within
		// the 3000 ms run.
		currentFrame = (int) (frameCounter / 3);
		//帧数到达最大索引之后，停留在最后一帧
		if(currentFrame >= frames.length){
			currentFrame = frames.length - 1;
		}
		frameCounter++;
	}

	@Override
	protected void onReset() {
		frameCounter = 0;
		currentFrame = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Pins the image's bottom edge to the bottom of the bounds.
		canvas.translate(0, height-height2);
		frames[currentFrame].draw(canvas);
		canvas.restore();
	}

}
