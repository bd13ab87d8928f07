/*
 * Scroller that ignores the duration argument of every startScroll call and uses its own setting
 * instead: 800 ms by default, changeable through setDuration.
 */
package unnamed;

import android.content.Context;
import android.widget.Scroller;

/**
 * 一个自定义的滑动速度的类。
 */
public class DurationScroller extends Scroller {

	private int duration = 800;
	private boolean skipAnimation;

	public DurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration parameter is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, skipAnimation ? 0 : this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, skipAnimation ? 0 : duration);
	}

	/**
	 * 设置速度
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
