/*
 * Base for position indicators that track a total item count and a current item, and can hide
 * themselves after changes. Subclasses show the state through onTotalItemsChanged and
 * onCurrentItemChanged. Each accepted change cancels any pending hide and, with auto-hide on,
 * posts it again after the delay, so the indicator stays up while changes keep coming.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import unnamed.HideRunnable;

public abstract class Indicator extends LinearLayout implements Animation.AnimationListener {

	private int defaultHideDelay = 300;
	private int totalItems = -1;
	private int currentItem = -1;
	private int hideDelay = -1;
	/**
	 * Bound to the looper of the thread that constructs the view, so hide tasks run on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private Animation hideAnimation;
	private Runnable hideRunnable = new HideRunnable(this);

	public static Animation getHideAnimation(Indicator indicator) {
		return indicator.hideAnimation;
	}

	public static Animation setHideAnimation(Indicator indicator, Animation animation) {
		indicator.hideAnimation = animation;
		return animation;
	}
	
	public Indicator(Context context) {
		super(context);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 初始化不焦点
		setFocusable(false);
	}

	public int getTotalItems() {
		return this.totalItems;
	}
	
	public void setTotalItems(int totalItems) {
		if (totalItems == this.totalItems) {
			return;
		}

		this.totalItems = totalItems;
		// The current item is reset only after this callback, so during onTotalItemsChanged
		// getCurrentItem still returns the previous value.
		onTotalItemsChanged();

		// Execute HideRunnable
		handler.removeCallbacks(hideRunnable);
		if(hideDelay > 0) {
			handler.postDelayed(hideRunnable, hideDelay);
		}
		currentItem = -1;
	}

	public int getCurrentItem() {
		return currentItem;
	}
	
	public void setCurrentItem(int currentItem) {
		// Until setTotalItems is called, totalItems is -1 and every index is rejected; with 5
		// items, only 0 to 4 pass.
		if ((currentItem < 0) || (currentItem >= totalItems) || (currentItem == this.currentItem)) {
			return;
		}

		this.currentItem = currentItem;
		onCurrentItemChanged();

		// Execute HideRunnable requeue
		handler.removeCallbacks(hideRunnable);
		if (hideDelay > 0) {
			handler.postDelayed(hideRunnable, hideDelay);
		}
	}
	
	public void setAutoHide(boolean autoHide) {
		if (autoHide) {
			// Auto-hide starts hidden, and each later change schedules the hide 300 ms after it.
			hideDelay = defaultHideDelay;
			setVisibility(View.INVISIBLE);
		} else {
			hideDelay = -1;
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	protected abstract void onTotalItemsChanged();
	
	protected abstract void onCurrentItemChanged();

}
