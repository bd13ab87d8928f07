/*
 * Plays floating heart particles on a transparent surface that is drawn from a background thread.
 * Attaching to the window starts a handler thread, surfaceCreated starts the frame loop, and
 * addLike posts particle batches to it. Frames repeat about every 16.7 ms while particles remain.
 * Destroying the surface stops the loop and clears the particles, and detaching quits and joins
 * the thread before releasing the renderer. start sets a timer and an image offset used by
 * timer-triggered likes.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.HeartParticles;
import unnamed.LikeTimer;
import unnamed.UserSession;

public class LikesAniView extends SurfaceView implements SurfaceHolder.Callback{

	private SurfaceHolder holder;
	private HeartParticles renderer;
	private LikeTimer timer;
	private AniRenderHandler renderHandler;
	private int phaseOffset = -1;
	static class AniLikeParams{
		private AniLikeParams(){}
		public float x;
		public float y;
		public float scale;
		public int variant;
	}

	public LikesAniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		renderer = new HeartParticles(context);
	}

	/**
	 * 是否正在播放动画
	 */
	public boolean isPlaying(){
		return renderer.isFull();
	}

	/**
	 * 开始计时
	 */
	public void start(long lastMillis, long interval) {
		this.timer = new LikeTimer(getContext().getMainLooper(), lastMillis, interval);
		// Example: uid 7, lastMillis 1000 and 4 bitmaps give 1007 % 4 = 3. Until start is called,
		// the offset stays -1.
		this.phaseOffset = (int) ((UserSession.getUser().getUid() + lastMillis) % renderer.getBitmapCount());
	}

	@Override
	protected void onAttachedToWindow() {
		HandlerThread thread = new HandlerThread("surface."+hashCode());
		thread.start();
		renderHandler = new AniRenderHandler(thread.getLooper(), this, renderer);
		super.onAttachedToWindow();
	}

	public void addLike(int likes, float fromX, float toX, boolean timerTrigger){
		// Likes added before the surface exists, or after it is destroyed, are dropped.
		if(renderHandler.running){
			Message msg = Message.obtain();
			msg.what = 2;
			AniLikeParams p = new AniLikeParams();
			p.x = fromX;
			p.y = toX;
			// fromX goes into x and toX into y; only timer-triggered likes use the fixed image
			// offset, and the rest pass -1.
			p.variant = timerTrigger ? phaseOffset : -1;
			msg.obj = p;
			msg.arg1 = likes;
			renderHandler.sendMessage(msg);
			if(timerTrigger && timer != null){
				timer.trigger(1);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderHandler.running = true;
		renderHandler.sendEmptyMessage(1);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderHandler.running = false;
		renderHandler.removeCallbacksAndMessages(null);
		// Message 3 has no case in handleMessage, so it ends unscheduled and, with running false,
		// clears the particles. It is queued after the purge, so it is the only message left.
		renderHandler.sendEmptyMessage(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLUE);
	}

	@Override
	protected void onDetachedFromWindow() {
		try{
			renderHandler.removeCallbacksAndMessages(null);
			renderHandler.getLooper().quit();
			// The frame being drawn ends first, so the renderer is not released under it.
			renderHandler.getLooper().getThread().join();
		}catch(Exception e){

		}

		try{
			renderer.release();
		}catch(Exception e){

		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static class AniRenderHandler extends Handler{


		private HeartParticles render;
		public volatile  boolean running;
		private boolean scheduled;
		private LikesAniView view;
		public AniRenderHandler(Looper looper, LikesAniView view, HeartParticles renderer){
			super(looper);
			this.view = view;
			this.render = renderer;
		}

		private long lastFrameTime;

		@Override
		public void handleMessage(Message msg) {
			boolean schedule = false;
			long s = System.nanoTime();
			switch(msg.what){
				case 1://draw
					// Marks a loop as active, so a like arriving meanwhile does not start a second
					// one.
					scheduled = true;
					if(running){
						Canvas canvas=null;
						try{
							canvas = view.holder.lockCanvas();
							if(canvas!=null && running){
								render.draw(canvas, this);
							}
						}catch(Exception e){

						}finally {
							if(canvas != null)try{view.holder.unlockCanvasAndPost(canvas);}catch(Exception e){}
						}

						if(lastFrameTime != 0 && running){//update框架
							long nsDur = s - lastFrameTime;
							// Scales elapsed time to 60 fps frames: 33,333,332 ns since the last
							// frame gives an update of 2.0. The first frame has no previous time
							// and skips the update.
							float update = (float)(nsDur * 1.0 / 16666666);
							render.update(update, this);
						}

						schedule = render.hasParticles() && running;
					}
					break;
				case 2:
					AniLikeParams params = (AniLikeParams)msg.obj;
					for(int i=0;i<msg.arg1;i++){
						// Particle i gets an offset of -8 * i in the fourth argument, so a batch
						// of three uses 0, -8 and -16.
						render.addParticle(params.x, params.y, params.scale, -8*i, params.variant);
					}
					if(!scheduled){schedule = true;}
					break;
			}

			if(schedule){
				scheduled = true;
				//same as sendMessageDelayed
				sendEmptyMessageDelayed(1, Math.max(0, (long)(16.666666f - (System.nanoTime() - s) / 1000000)));
				lastFrameTime = s;
			}else{
				if(!running) render.clear();
				scheduled = false;
			}

		}//handleMessage

	}//AniRenderHandler

}//LikesAniView
