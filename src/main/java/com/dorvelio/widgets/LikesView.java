/*
 * Plays heart particles for likes on a transparent surface that is drawn from its own handler
 * thread, and drives a like animator chosen by a layout attribute. addLike posts a particle batch
 * to the render thread and reports progress to the animator. The render thread redraws about every
 * 16.7 ms while particles remain. Surface callbacks start and stop the loop under the handler's
 * lock, and detaching quits and joins the thread before releasing the renderer.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvelio.R;

import unnamed.DefaultLikeAnimator;
import unnamed.HeartParticles;
import unnamed.ProgressListener;
import unnamed.VariantLikeAnimator;

public class LikesView extends SurfaceView implements SurfaceHolder.Callback{

	private SurfaceHolder holder;
	private HeartParticles renderer;
	private ProgressListener animator;

	private RenderHandler renderHandler;
	static class LikeParams{
		private LikeParams(){}
		public float x;
		public float y;
		public float scale;
		public int variant;
	}

	public LikesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		renderer = new HeartParticles(context);
		int variant = 0;
		if(attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LikesView);
			// Reads the first attribute of the LikesView styleable. A value of 1 selects the
			// variant animator; any other value, or no attributes, selects the default one.
			variant = ta.getInt(0, 0);
			ta.recycle();
		}

		switch (variant){
			case 1:
				this.animator = new VariantLikeAnimator(getContext().getMainLooper());
				break;
			default:
				this.animator = new DefaultLikeAnimator(getContext().getMainLooper());
				break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		HandlerThread thread = new HandlerThread("surface."+hashCode());
		thread.start();
		renderHandler = new RenderHandler(thread.getLooper(), this, renderer);
		super.onAttachedToWindow();
	}

	public void addLike(long lastMillis, long interval, int likes, float fromX, float toX){
		// Likes are dropped while the surface does not exist, and the animator is not notified
		// then.
		if(renderHandler.running) {
			Message msg = Message.obtain();
			msg.what = 2;
			LikeParams p = new LikeParams();
			p.x = fromX;
			p.y = toX;
			p.variant = -1;
			msg.obj = p;
			msg.arg1 = likes;
			renderHandler.sendMessage(msg);
			if (animator != null)
				animator.onProgress(lastMillis, interval, 1);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//开始绘制
		synchronized(renderHandler){
			renderHandler.running = true;
			renderHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The draw case holds the same lock while the canvas is locked. So this waits for any
		// frame in progress to be posted before the surface is torn down, and no frame can start
		// after running is cleared.
		synchronized(renderHandler){
			renderHandler.running = false;
			renderHandler.removeCallbacksAndMessages(null);
		}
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

	public static class RenderHandler extends Handler{


		private HeartParticles render;
		public volatile  boolean running;
		private boolean scheduled;
		private LikesView view;
		public RenderHandler(Looper looper, LikesView view, HeartParticles renderer){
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
					scheduled = true;
					synchronized(this){
						if(running){
							Canvas canvas=null;
							try{
								canvas = view.holder.lockCanvas();
								if(canvas!=null){
									render.draw(canvas, null);
								}
							}finally {
								if(canvas != null){
									try{view.holder.unlockCanvasAndPost(canvas);}
									catch(IllegalStateException e){return;}
									catch(IllegalArgumentException e){return;}
								}
							}
							if(lastFrameTime != 0){//update框架
								long nsDur = s - lastFrameTime;
								// Elapsed time counted in 60 fps frames: 16,666,666 ns since the
								// last frame gives 1.0.
								float update = (float)(nsDur * 1.0 / 16666666);
								render.update(update, null);
							}

							schedule = render.hasParticles();
						}
					}
					break;
				case 2:
					LikeParams params = (LikeParams)msg.obj;
					for(int i=0;i<msg.arg1;i++){
						// Particles in a batch get fourth-argument offsets of 0, -3, -6 and so on.
						render.addParticle(params.x, params.y, params.scale, -3*i, params.variant);
					}
					// Starts the frame loop only when none is active; a running loop picks up the
					// new particles on its next frame.
					if(!scheduled){schedule = true;}
					break;
			}

			if(schedule){
				scheduled = true;
				//same as sendMessageDelayed
				sendEmptyMessageDelayed(1, Math.max(0, (long)(16.666666f - (System.nanoTime() - s) / 1000000)));
				lastFrameTime = s;
			}else{
				scheduled = false;
			}

		}//handleMessage

	}//RenderHandler

}//LikesView
