/*
 * ListView that adds an empty-state footer and a LoadingMoreBar, and asks an OnLoadMoreListener
 * for the next page when scrolling reaches the last row. It is its own scroll listener and
 * forwards to any caller listener, so setting one never stops paging. tryLoadMore posts a scroll
 * back to position 0 when the first row is not already in place.
 */
package com.dorvelio.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AppHelper;
import unnamed.ListScrollRunnable;
import unnamed.ListViewClickListener;

public class GuangquanListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener scrollListener;

	private LoadingMoreBar loadingMoreBar;

	private OnLoadMoreListener loadMoreListener;

	// Accessors used by the tip's click listener
	public static LoadingMoreBar getLoadingMoreBar(GuangquanListView view) {
		return view.loadingMoreBar;
	}

	public static OnLoadMoreListener getLoadMoreListener(GuangquanListView view) {
		return view.loadMoreListener;
	}

	View emptyFooterView;

	private TextView emptyFooterImage;

	private int scrollState;

	private boolean loadMoreEnabled = true;

	private boolean autoLoadEnabled = true;

	private boolean hasMore = true;

	private boolean isEnd = false;

	private boolean pendingAction = false;

	public GuangquanListView(Context context) {
		this(context, null);
	}

	public GuangquanListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuangquanListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		initFooters(context);
	}

	private void initFooters(Context context) {
		emptyFooterView = LayoutInflater.from(getContext()).inflate(R.layout.empty_footer_view, null);

		emptyFooterImage = (TextView) emptyFooterView.findViewById(R.id.empty_footer_view_img);
		emptyFooterImage.setVisibility(View.GONE);
		// Added first, so it sits above the loading bar, which is added as not selectable.
		this.addFooterView(emptyFooterView);

		loadingMoreBar = new LoadingMoreBar(context);
		this.addFooterView(loadingMoreBar, null, false);

		// Set through super, because the override below only stores caller listeners.
		super.setOnScrollListener(this);
	}

	/** True while the list is being dragged or flung. */
	public boolean isScrolling() {
		return scrollState != OnScrollListener.SCROLL_STATE_IDLE;
	}

	public void setFooterColorRes(int colorResId) {
		if (loadingMoreBar != null) {
			loadingMoreBar.setBackgroundResource(colorResId);
		}
	}

	/**
	 * Exactly one of the empty footer and the loading bar is visible after this call.
	 */
	public void setEmptyFooterVisible(boolean show) {
		emptyFooterImage.setVisibility(show ? View.VISIBLE : View.GONE);
		loadingMoreBar.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void setEmptyFooterImage(int drawableTop, int stringId) {
		emptyFooterImage.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
		// Without text, the drawable is pushed 30 dp down; with text, it stays in place. Resource
		// id 0 for drawableTop draws nothing.
		if (stringId == 0) {
			emptyFooterImage.setText(null);
			emptyFooterImage.setTranslationY(AppHelper.dpToPx(30.0F));
		} else {
			emptyFooterImage.setText(stringId);
			emptyFooterImage.setTranslationY(0.0F);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loadMoreListener != null && autoLoadEnabled && hasMore && loadMoreEnabled) {
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			int headerAndFooter = this.getHeaderViewsCount() + getFooterViewsCount();
			// E.g. 1 header, 2 footers, first 10, visible 6 and total 16 give 16 - 16 = 0 and 16 >
			// 3, so onLoadMore runs, and again on later callbacks while the bottom stays in view.
			// With only headers and footers (total 3) it never fires.
			if (totalItemCount - lastVisibleItem == 0 && totalItemCount > headerAndFooter) {
				loadMoreListener.onLoadMore();
			}
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Deprecated
	public void setFootViewAddMore(boolean showProgress, boolean hasMore, boolean isEnd) {
		setFootViewAddMore(hasMore, isEnd);
	}

	/**
	 * Re-enables auto loading on each call; only isEnd disables it, after showing the error state.
	 * hasMore false hides the tip and blocks onScroll through its own flag.
	 */
	public void setFootViewAddMore(boolean hasMore, boolean isEnd) {
		autoLoadEnabled = true;
		this.hasMore = hasMore;
		this.isEnd = isEnd;
		if (this.getFooterViewsCount() == 0) {
			this.addFooterView(loadingMoreBar, null, false);
		}

		if (isEnd) {
			loadingMoreBar.showError();
			autoLoadEnabled = false;
		} else {
			if (!hasMore) {
				loadingMoreBar.hideTip();
			} else {
				loadingMoreBar.showLoading();
			}
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnLoadingMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		loadingMoreBar.getTipView().setOnClickListener(new ListViewClickListener(this));
	}

	public static interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/** The same callback as most screens write it: onLoadingMore(). */
	public static interface OnLoadingMoreListener extends OnLoadMoreListener {
		/**
		 * Implementations write only this; the default onLoadMore forwards to it, so they fit
		 * wherever an OnLoadMoreListener is taken.
		 */
		void onLoadingMore();

		@Override
		default void onLoadMore() {
			onLoadingMore();
		}
	}

	/**
	 * Returns true when a scroll to position 0 was posted, and false when the first row already
	 * sits in place.
	 */
	public boolean tryLoadMore() {
		pendingAction = true;
		return scrollToPositionIfNeeded(0);
	}

	@SuppressLint("NewApi")
	private boolean scrollToPositionIfNeeded(int position) {
		View child = getVisibleChild(position);
		// Scrolls when row 0 is off screen, or when its top differs from the top padding and it is
		// above the edge or the list can still scroll down. E.g. top 12, padding 0 and no room to
		// scroll down return false. The Handler binds to the calling thread's Looper, so call this
		// from a thread with a Looper, such as the UI thread.
		if (child == null || (child != null && child.getTop() != getPaddingTop() && (child.getTop() <= 0 || canScrollVertically(1)))) {
			Handler handler = new Handler();
			handler.post(new ListScrollRunnable(this, position));
			return true;
		}
		return false;
	}

	/**
	 * position counts headers, as adapter positions do; e.g. first visible 5 and position 7 give
	 * child 2, while position 3 gives null.
	 */
	public View getVisibleChild(int position) {
		int first = getFirstVisiblePosition();
		int index = position - first;
		if (index >= 0 && index < getChildCount()) {
			return getChildAt(index);
		}

		return null;
	}

	private static Field flingRunnableField = null;
	private static Method endFlingMethod = null;
	static {
		// Looks up AbsListView's private fling runner field and its endFling method by reflection;
		// if either lookup fails, endFlingMethod stays null.
		try {
			flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
			flingRunnableField.setAccessible(true);

			endFlingMethod = flingRunnableField.getType().getDeclaredMethod("endFling");
			endFlingMethod.setAccessible(true);

		} catch (Exception e) {
			endFlingMethod = null;
		}
	}
}
