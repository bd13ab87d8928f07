/*
 * On each layout pass with sizeListener set, derives the soft keyboard height from the root
 * height, the status bar and the visible window frame. The height is cached when it exceeds a
 * third of the screen, and an optional bound child is shown or hidden to match.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.KeyboardHeightCache;
import unnamed.ScreenUtils;

public class GetkeyboardHeightViewRelative extends RelativeLayout {

	public GetkeyboardHeightViewRelative(Context context) {
		super(context);
	}

	public GetkeyboardHeightViewRelative(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private Rect visibleFrame = new Rect();

	private int bindViewId;

	public interface KeyboardHeightListener {
		public void onSizeChanged(int keyboardHeight);
	}

	public KeyboardHeightListener sizeListener;

	/**
	 * The id must name a view inside this layout, since findViewById searches only its subtree; 0
	 * means none.
	 */
	public void setBindViewId(int idRes) {
		bindViewId = idRes;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (sizeListener != null) {
			int displayHeight = getRootView().getHeight() - ScreenUtils.getStatusBarHeight(getContext());
			getWindowVisibleDisplayFrame(visibleFrame);
			int visibleHeight = (visibleFrame.bottom - visibleFrame.top);
			// E.g. a 2400 root and screen, an 80 status bar and a 2320 visible frame give 0, below
			// 800, so the bound view is hidden.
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

			sizeListener.onSizeChanged(keyboardHeight);
		}

	}

}
