/*
 * When sizeListener is set, estimates the soft keyboard height on each layout pass. It caches the
 * height while the keyboard looks open and shows or hides an optional bound child to match.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.KeyboardHeightCache;
import unnamed.ScreenUtils;

/**
 * 计算软键盘高度，可指定随软键盘显示或隐藏的View
 * 
 */
public class GetkeyboardHeightViewExt extends LinearLayout {

	private Rect visibleFrame = new Rect();

	private int bindViewId;

	public GetkeyboardHeightViewExt(Context context) {
		super(context);
	}

	public GetkeyboardHeightViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public interface OnKeyboardHeightListener {
		public void onSizeChanged(int keyboardHeight);
	}

	public OnKeyboardHeightListener sizeListener;

	public void setBindViewId(int idRes) {
		bindViewId = idRes;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (sizeListener == null) {
			return;
		}

		// Keyboard height is the usable height minus the visible frame. With a 1920 root and
		// screen, a 60 status bar and a 1000 visible frame, the result is 860. That is above a
		// third of the screen (640), so it is cached and the bound view is shown.
		int displayHeight = getRootView().getHeight() - ScreenUtils.getStatusBarHeight(getContext());
		getWindowVisibleDisplayFrame(visibleFrame);
		int visibleHeight = (visibleFrame.bottom - visibleFrame.top);
		int keyboardHeight = displayHeight - visibleHeight;
		if (keyboardHeight > (ScreenUtils.getScreenHeight(getContext()) / 3)) {// 软键盘高度的计算减去状态栏
			KeyboardHeightCache.setKeyboardHeight(keyboardHeight);
			if (bindViewId != 0) {
				findViewById(bindViewId).setVisibility(View.VISIBLE);// 软键盘敞开，显示
			}
		} else {
			if (bindViewId != 0) {
				findViewById(bindViewId).setVisibility(View.GONE);// 软键盘合上，隐藏
			}
		}

		// Reported on every pass, also when the keyboard is judged closed, as the raw difference.
		sizeListener.onSizeChanged(keyboardHeight);

	}
}
