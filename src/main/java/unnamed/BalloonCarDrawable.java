/*
 * Plays a 15-second scene in which a car with a balloon drives diagonally from right to left
 * across the view, reappears mirrored at the left edge, and drives back out to the right while
 * hearts rise around it. The base class calls onUpdate once per frame. onUpdate bumps the shared
 * frame counter, advances the CarLayer and BalloonLayer (each keeps its own position and flips
 * direction at frame 183), moves the carX/carY anchor that places new hearts, and ages every
 * heart. draw paints the balloon, then the car, then the hearts. Every bitmap is shown at twice
 * its intrinsic size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.dorvelio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 气球汽车动画：汽车带着气球驶过屏幕，并飘出爱心
 */
public class BalloonCarDrawable extends TimedAnimationDrawable{
	
	
	// 车身
	private BitmapDrawable carDrawable;
	// 前轮
	private BitmapDrawable[] frontWheels;
	// 后轮
	private BitmapDrawable[] backWheels;
	// 气球
	private BitmapDrawable balloonBig;
	// 爱心
	private BitmapDrawable heartDrawable;
	
	/**
	 * Shared frame counter. It is 0 until the first update, and draw paints nothing while it is 0.
	 * It is incremented before any use, so the first update sees 1.
	 */
	private int frame;
	private CarLayer car;
	private BalloonLayer balloon;
	
	/**
	 * Live heart particles. They are appended in onUpdate and removed only during draw, through
	 * the list iterator.
	 */
	private List<HeartParticle> hearts;

	/** 缩放 */
	private float scale = 2f;
	
	private float density;

	/**
	 * Moving reference point that is used only to seed heart spawn positions. The car and balloon
	 * keep their own coordinates.
	 */
	private int carX, carY;

	Random random;
	
	public BalloonCarDrawable(Context context) {
		super(context);
	}

	@Override
	protected void onInit(Context context) {
		// 15000 ms at the base frameDelay of 33 ms gives 15000 / 33 = 454 frames, the figure the
		// exit-phase heart cut-off compares against.
		duration = 15*1000;
		carDrawable = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_car);
		frontWheels = new BitmapDrawable[2];
		frontWheels[0] = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_front_wheel1);
		frontWheels[1] = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_front_wheel2);
		backWheels = new BitmapDrawable[2];
		backWheels[0] = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_back_wheel1);
		backWheels[1] = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_back_wheel2);
		balloonBig = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_big);
		heartDrawable = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.balloon_heart);
		// The layers are built after every bitmap is loaded because CarLayer's constructor reads
		// balloonBig's height. The positions set here are overwritten on frame 1 anyway.
		car = new CarLayer(carDrawable,frontWheels,backWheels);
		balloon = new BalloonLayer(balloonBig);
		hearts = new ArrayList<HeartParticle>();
		random = new Random();
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onStart() {
		
	}

	@Override
	protected void onSizeChanged(int w, int h) {
		// Runs from the base setBounds. Each bitmap gets bounds of scale times its intrinsic size
		// anchored at 0,0, so the layers place them purely by canvas translation.
		this.carDrawable.setBounds(0, 0, (int)(carDrawable.getIntrinsicWidth() * scale), (int)(carDrawable.getIntrinsicHeight() * scale));
		
		frontWheels[0].setBounds(0, 0, (int)(frontWheels[0].getIntrinsicWidth() * scale), (int)(frontWheels[0].getIntrinsicHeight() * scale));
		frontWheels[1].setBounds(0, 0, (int)(frontWheels[1].getIntrinsicWidth() * scale), (int)(frontWheels[1].getIntrinsicHeight() * scale));
		
		backWheels[0].setBounds(0, 0, (int)(backWheels[0].getIntrinsicWidth() * scale), (int)(backWheels[0].getIntrinsicHeight() * scale));
		backWheels[1].setBounds(0, 0, (int)(backWheels[1].getIntrinsicWidth() * scale), (int)(backWheels[1].getIntrinsicHeight() * scale));
		
		this.balloonBig.setBounds(0, 0, (int)(balloonBig.getIntrinsicWidth() * scale), (int)(balloonBig.getIntrinsicHeight() * scale));
		
		this.heartDrawable.setBounds(0, 0, (int)(heartDrawable.getIntrinsicWidth() * scale), (int)(heartDrawable.getIntrinsicHeight() * scale));
	}

	@Override
	protected void onUpdate() {
		// Incremented before the layers see it, so their frame-1 setup branches fire on the first
		// update.
		frame++;
		// 更新汽车状态
		if(car != null){
			car.update(frame);
		}
		// 更新气球状态
		if(balloon != null){
			balloon.update(frame);
		}
		
		// 第一帧准备动画。将车放到屏幕右侧外准备开场
		if(frame == 1){
			// Starts off-screen right. For example, with width 1080 and a car 300 px wide, carX =
			// 1080 + 300 * 2 = 1680.
			carX = (int) (this.width + carDrawable.getIntrinsicWidth()*scale);
			carY = 60;
		}
		// 出场阶段。汽车自右向左斜着移动
		if(frame <= 182){
			// Over frames 1 to 182, carX drops by (width + scaled car width) / 182 per frame, with
			// the compound assignment truncating to int, so it ends near 0. With height 1920, carY
			// gains 1920 / 2 / 182 = 5 px per frame through integer division.
			carX -= (this.width + carDrawable.getIntrinsicWidth()*scale)/(182f);
			carY += height/2/182;
		}
		// 转场阶段。汽车停在屏幕左侧外，位置固定
		else if(frame > 182 && frame <= 220){
			// Frames 183 to 220 pin the anchor one scaled car width left of the screen, at half
			// height minus one scaled car height.
			carY = (int) (height/2 - carDrawable.getIntrinsicHeight()*scale);
			carX = (int) (-carDrawable.getIntrinsicWidth()*scale);
		}
		// 退场阶段。汽车自左向右斜着移动
		else if(frame > 220){
			// From frame 221 the anchor moves right by (width + scaled car width) / 200 per frame
			// and down by height / 4 / 200 px.
			carX += (this.width + carDrawable.getIntrinsicWidth()*scale)/200f;
			carY += height/4/200;
		}
		
		// 在出场和退场阶段添加爱心
		if(frame > 50 && frame <= 182){
			// Every fourth frame from 52 to 180 adds two hearts. The first has a life of 70 to 89
			// and sits in a 200 px square below-right of the anchor. The second has a life of 50
			// to 89 and is shifted 300 px left and 100 px up.
			if(frame % 4 == 0){
				// 交错的两列爱心
				hearts.add(new HeartParticle(heartDrawable, 70 + random.nextInt(20), carX + random.nextInt(200), carY + random.nextInt(200)));
				hearts.add(new HeartParticle(heartDrawable, 50 + random.nextInt(40), carX - 300 + random.nextInt(200), carY + random.nextInt(200) - 100));
			}
		}else if(frame > 260){
			// frame + 90 < 454 stops spawning after frame 360. The last hearts, with a life of at
			// most 89, therefore reach their life by frame 449.
			if(frame % 4 == 0 && frame + 90 < duration /frameDelay ){
				// 交错的两列爱心
				hearts.add(new HeartParticle(heartDrawable, 50 + random.nextInt(40), carX + random.nextInt(200), carY + random.nextInt(200)));
				hearts.add(new HeartParticle(heartDrawable, 70 + random.nextInt(20), carX + 250 + random.nextInt(200), carY + random.nextInt(200) - 100));
			}
		}
		for (HeartParticle p : hearts) {
			p.update();
		}
	}
	
	@Override
	protected void onReset() {
		frame = 0;
		if(car != null){
			car.reset();
		}
		if(balloon != null){
			balloon.reset();
		}
		hearts.clear();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Layer positions are only set from frame 1 onward, so an unstarted or reset drawable
		// paints nothing.
		if (frame > 0) {
			// 绘制气球
			balloon.draw2(canvas);
			// 绘制车
			car.drawCar(canvas);
			// The iterator is handed to each heart so that it can remove itself after drawing its
			// final frame.
			for (Iterator iterator = hearts.iterator(); iterator.hasNext();) {
				HeartParticle h = (HeartParticle) iterator.next();
				h.draw3(canvas,iterator);
			}
		}
	}

	/**
	 * A heart that rises 6 px per frame, sways sideways, and shrinks and fades linearly over its
	 * life, which is measured in frames.
	 */
	class HeartParticle {
		private int offsetX;
		private float life = 60;
		private int age = 0;
		private float scale = 1.5f;
		private float alpha = 1f;
		private BitmapDrawable heart;
		private int baseX;
		private int y;
		float period;
		
		public HeartParticle(BitmapDrawable heart,int life, int x, int y) {
			this.life = life;
			this.heart = heart;
			this.baseX = x;
			this.y = y;
			// One half of the sideways sway lasts period frames, which ranges from 35 to 74.
			period = 35 + random.nextInt(40);
		}

		public void update(){
			age++;
			
			// The sway amplitude in pixels equals life. With life 80 and age 40, scale = 1.5 - 0.5
			// = 1.0 and alpha = 0.5. At age = life, scale is 0.5 and alpha is 0.
			offsetX = (int) (life * Math.sin( (Math.PI/period) * age ));
			scale = 1.5f - (age/life);
			alpha = 1f - (age/life);

			y -= 6;
		}
		
		public void draw3(Canvas canvas,Iterator iterator){
			canvas.save();
			canvas.translate(baseX+offsetX, y);
			// Scales about the centre of the heart's bounds, using the outer drawable's scale
			// field rather than this particle's.
			canvas.scale(scale, scale, heart.getIntrinsicWidth()*BalloonCarDrawable.this.scale/2, heart.getIntrinsicHeight()*BalloonCarDrawable.this.scale/2);
			// One bitmap is shared by every particle, so its alpha has to be set immediately
			// before each particle draws.
			heart.setAlpha((int)(alpha*255));
			heart.draw(canvas);
			canvas.restore();
			// life always holds a whole number, so the exact comparison matches when age reaches
			// it. Removal comes after this last, fully transparent draw.
			if (age == life) {
				iterator.remove();
			}
		}
	}

	/**
	 * Balloon position and sway on a path parallel to the car's. direction mirrors the bitmap for
	 * the return leg.
	 */
	class BalloonLayer{
		private BitmapDrawable balloonDrawable;
		private int y;
		private int x;
		
		private int direction;
		private float swayAngle;

		public BalloonLayer(BitmapDrawable drawable) {
			this.balloonDrawable = drawable;
			y = 0;
			x = width;
			direction = 1;
			swayAngle = 0;
		}
		
		public void reset(){
			x = (int) (width + carDrawable.getIntrinsicWidth()*scale/2 + 100 * scale);
			y = 0;
			direction = 1;
			swayAngle = 0;
		}
		
		public void update(int tick) {
			// 出场阶段。气球从右侧入场，跟着汽车自右向左斜着移动
			if(tick == 1){
				// On frame 1 the balloon is placed right of the screen by half a scaled car width
				// plus 60 * scale, and 100 px above the top.
				x = (int) (width + carDrawable.getIntrinsicWidth()*scale/2 + 60 * scale);
				y = -100;
				direction = 1;
			}
			if(tick <= 182){
				// The step includes the unscaled balloon width, the same quantity CarLayer adds,
				// so the two layers move in lockstep.
				x -= (width + carDrawable.getIntrinsicWidth()*scale + balloonDrawable.getIntrinsicWidth())/(182f);
				y += height/2/182;
				// Sways ±8 degrees, repeating every 100 frames.
				swayAngle = (float) (8*Math.sin(tick*(2*Math.PI/100)));
			}
			// 转场阶段。汽车掉转方向，气球掉转方向跟着汽车移动
			if(tick == 183){
				direction = -1;
				// Jumps to the left of the screen and lifts by one scaled car height, matching
				// CarLayer's frame-183 jump.
				x = (int) (-carDrawable.getIntrinsicWidth()*scale/2 - 90);
				y -= carDrawable.getIntrinsicHeight()*scale;
			}
			// 退场阶段。汽车自左向右斜着移动，气球跟着汽车移动
			if(tick >= 183){
				x += (width + carDrawable.getIntrinsicWidth()*scale + balloonDrawable.getIntrinsicWidth())/200f;
				y += height/4/200;
				swayAngle = (float) (8*Math.sin(tick*(2*Math.PI/100)));
			}
		}


		public void draw2(Canvas canvas) {
			canvas.save();
			canvas.translate(x, y);
			// When direction is -1, the bitmap is mirrored about the translated origin.
			// Multiplying the angle by direction keeps the on-screen sway the same as before the
			// flip. The pivot sits 60 * scale in from the left and 20 * scale above the bottom.
			canvas.scale(direction, 1);
			canvas.rotate(swayAngle*direction,60*scale,balloonDrawable.getIntrinsicHeight()*scale - 20 * scale);
			balloonDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Car body plus two wheels, each wheel alternating between two bitmaps. The car has its own
	 * position and direction, separate from the outer carX/carY.
	 */
	class CarLayer{
		private  BitmapDrawable body;
		private  BitmapDrawable[] frontWheels;
		private  BitmapDrawable[] backWheels;
		private BitmapDrawable frontWheel;
		private BitmapDrawable backWheel;
		
		private int x;
		private int y;
		private int direction;
		
		public CarLayer(BitmapDrawable body, BitmapDrawable[] frontWheels, BitmapDrawable[] backWheels) {
			this.body = body;
			this.frontWheels = frontWheels;
			this.backWheels = backWheels;
			frontWheel = frontWheels[0];
			backWheel = backWheels[0];
			
			direction = 1;
			x = width;
			y = balloonBig.getIntrinsicHeight();
		}
		public void update(int tick) {
			// 切换车轮帧
			frontWheel = frontWheels[tick%2];
			// Odd ticks use index 1 and even ticks index 0, so the wheel image alternates every
			// frame.
			backWheel = backWheels[tick%2];
			// 场景预设。在第一帧设置汽车的初始位置和方向
			if(tick == 1){
				direction = 1;
				x = width;
				// Resets the starting position, matching reset(), so replaying after onReset
				// starts from the same place.
				y =  (int) (balloonBig.getIntrinsicHeight() * 1.5) - 60;
			}
			// 出场阶段。汽车自右向左斜着移动
			if(tick <= 182){
				// Frames 1 to 182 move the car left by (width + scaled body width + balloon width)
				// / 182 and down by height / 2 / 182 per frame.
				x -= (width + body.getIntrinsicWidth()*scale + balloonBig.getIntrinsicWidth())/(182f);
				y += height/2/182;
			}
			// 转场阶段。汽车掉转方向
			if(tick == 183){
				// Mirrors the car, puts it one scaled body width left of the screen, and lifts it
				// by one scaled body height.
				direction = -1;
				x = (int) (-body.getIntrinsicWidth()*scale);
				y -= body.getIntrinsicHeight()*scale;
			}
			// 退场阶段。汽车自左向右斜着移动
			if(tick >= 183){
				// From frame 183 the car moves right by a 200-frame step and down by height / 4 /
				// 200 per frame.
				x += (width + body.getIntrinsicWidth()*scale + balloonBig.getIntrinsicWidth())/200f;
				y += height/4/200;
			}
		}

		public void reset() {
			direction = 1;
			x = width;
			y =  (int) (balloonBig.getIntrinsicHeight() * 1.5) - 60;
		}
		
		public void drawCar(Canvas canvas){
			// Three saves pair with three restores. The back wheel uses and discards the innermost
			// state. The front-wheel transform is discarded by the second restore. The body
			// transform is discarded by the last restore.
			canvas.save(); 
			canvas.save(); 
			
			// 绘制后轮
			canvas.save();
			// Wheel offsets scale with density / 3 * scale, so they track the doubled body bitmap.
			canvas.translate(x + 304 *density / 3 * scale,
					y + 40 * density / 3 * scale);
			// The pivot is the body's horizontal centre expressed in wheel-local coordinates, so
			// flipping mirrors each wheel to the opposite side of the body.
			canvas.scale(direction, 1, body.getIntrinsicWidth() * scale / 2 - 304 * density / 3 * scale,0);
			backWheel.draw(canvas);
			canvas.restore();
			// 绘制前轮
			canvas.translate(x + 135 * density / 3 * scale,
					y + 86 * density / 3 * scale);
			canvas.scale(direction, 1, body.getIntrinsicWidth() * scale / 2 - 135 * density / 3* scale,0);
			frontWheel.draw(canvas);
			canvas.restore();
			// 绘制车身
			canvas.translate(x, y);
			canvas.scale(direction, 1, body.getIntrinsicWidth() * scale / 2,0);
			body.draw(canvas);
			canvas.restore();
		}
	}

}
