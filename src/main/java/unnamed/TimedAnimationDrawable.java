/*
 * Base class for fixed-length frame animations. start schedules run through the drawable's
 * callback. Each run calls onUpdate and invalidates, then reschedules 33 ms later until the next
 * frame would pass duration. At that point it clears running, calls onReset and notifies the
 * listener. Subclasses load resources in onInit, size bitmaps in onSizeChanged (triggered by
 * setBounds), and keep their own per-frame state.
 */
package unnamed;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 限时播放的动画drawable基类
 * 
 */
public abstract class TimedAnimationDrawable extends Drawable implements
		Runnable {

	/** 动画宽度 */
	protected int width;
	/** 动画高度 */
	protected int height;
	/** 是否正在播放 */
	protected boolean running;
	/** 播放事件监听 */
	protected OnFinishListener listener;
	/** 动画起始时间 */
	protected long startTime;
	/** 每帧延迟时间 */
	protected final int frameDelay = 33;


	/** 动画持续时长 */
	protected long duration = 10;

	/** 动画播放结束监听 */
	public interface OnFinishListener {
		/** 动画播放结束时将调用该事件 */
		void onFinish();
	}

	/** 执行初始化. 用于加载图片资源 */
	protected abstract void onInit(Context context);

	/** 执行初始化. 在播放动画时调用 */
	protected abstract void onStart();

	/** 更新绘制目标的大小*/
	protected abstract void onSizeChanged(int w, int h);

	/**每帧更新*/
	protected abstract void onUpdate();

	/** 复位动画参数 */
	protected abstract void onReset();

	public TimedAnimationDrawable(Context context) {
		// Runs before any subclass field initializers. onInit must not read subclass fields that
		// have initializers, and any value it assigns to such a field is replaced once the
		// initializer runs.
		onInit(context);
	}

	/**
	 * 播放动画
	 * 
	 * @return 开始播放返回true，如果动画正在播放返回false
	 */
	public boolean start() {
		// A second start while playing is ignored and leaves the original startTime in place.
		if (running) {
			return false;
		}
		running = true;
		onStart();
		startTime = SystemClock.uptimeMillis();
		// scheduleSelf goes through the drawable's Callback, so frames only run once a host view
		// is set as that callback.
		scheduleSelf(this, startTime + frameDelay);
		return true;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		width = right - left;
		height = bottom - top;
		onSizeChanged(width,height);
		super.setBounds(left, top, right, bottom);
	}

	@Override
	public void run() {
		if (running) {
			onUpdate();
			long uptime = SystemClock.uptimeMillis();
			invalidateSelf();
			// For example, with duration 3000, rescheduling continues while uptime + 33 -
			// startTime ≤ 3000, which gives about 90 updates.
			if (uptime + frameDelay - startTime <= duration) {
				scheduleSelf(this, uptime + frameDelay);
			} else {
				running = false;
				onReset();
				if (listener != null) {
					listener.onFinish();
				}
			}
		}
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		// Hiding a running animation ends it exactly as reaching its end does, including the
		// onReset call and the listener notification.
		if (!visible) {
			if (running) {
				unscheduleSelf(this);
				running = false;
				onReset();
				if (listener != null) {
					listener.onFinish();
				}
			}
		}
		return super.setVisible(visible, restart);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
