/*
 * A ListView that draws and handles its own fast scroller instead of the platform one. Enabling
 * creates the scroller lazily, and disabling hides it and drops it. While present, the scroller is
 * drawn over the list, gets the first claim on touch events, and is told about adapter and size
 * changes. Touches it does not take go to a fling gesture detector and then to normal list
 * scrolling.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.FastScroller;
import unnamed.IndexFlingListener;

/**
 * A ListView that maintains a fast scroller in the view.
 */
public class IndexableListView extends ListView {

	// Whether the fast scroller is enabled.
	private boolean fastScrollEnabled = false;

	private FastScroller fastScroller = null;

	private GestureDetector gestureDetector = null;

	public static FastScroller getFastScroller(IndexableListView listView) {
		return listView.fastScroller;
	}

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFastScrollEnabled() {
		// Reports only this class's flag; the ListView implementation is not consulted.
		return fastScrollEnabled;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			if (fastScroller == null) {
				fastScroller = new FastScroller(getContext(), this);
			}
			fastScroller.show();
		} else {
			if (fastScroller != null) {
				fastScroller.hide();
				fastScroller = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Draw the fast scroller on top of the list.
		if (fastScroller != null) {
			fastScroller.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the scroller consumes the event, the parent is told not to intercept, so a drag on
		// the index is not taken over by an enclosing scrolling container.
		if ((fastScroller != null) && fastScroller.onTouchEvent(ev)) {
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
			if (gestureDetector == null) {
				// The detector is built on first use and kept for later events.
				gestureDetector = new GestureDetector(getContext(), new IndexFlingListener(this));
			}
			gestureDetector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (fastScroller != null) {
			fastScroller.updateAdapter(adapter);
		}
	}

	public void updateFastScrollerAdapter(ListAdapter adapter) {
		if (fastScroller != null) {
			fastScroller.updateAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(fastScroller != null) {
			fastScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
