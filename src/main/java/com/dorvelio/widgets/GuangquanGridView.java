/*
 * Grid with header and footer support that adds an empty-state footer and a LoadingMoreBar, and
 * asks an OnLoadMoreListener for the next page when scrolling reaches the last item. It registers
 * itself as the real scroll listener and keeps any caller listener to forward to, so paging keeps
 * working whatever listener is set. setFootViewAddMore updates the paging flags and the bar after
 * each load.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvelio.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.GridViewClickListener;

/**
 * 自定义GridView公共底部
 * 
 */
public class GuangquanGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {

	private OnScrollListener scrollListener;

	private LoadingMoreBar loadingMoreBar;

	private OnLoadMoreListener loadMoreListener;

	// Accessors used by the tip's click listener
	public static LoadingMoreBar getLoadingMoreBar(GuangquanGridView view) {
		return view.loadingMoreBar;
	}

	public static OnLoadMoreListener getLoadMoreListener(GuangquanGridView view) {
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

	public GuangquanGridView(Context context) {
		this(context, null);
	}

	public GuangquanGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuangquanGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

		// Must go through super, because the override below only stores caller listeners.
		super.setOnScrollListener(this);
	}

	/** true while the grid is being dragged or flung. */
	public boolean isScrolling() {
		return scrollState != OnScrollListener.SCROLL_STATE_IDLE;
	}

	public void setEmptyFooterVisible(boolean show) {
		emptyFooterImage.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resource id 0 for drawableTop shows no drawable; stringId 0 clears the text.
	 */
	public void setEmptyFooterImage(int drawableTop, int stringId) {
		emptyFooterImage.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
		if (stringId == 0) {
			emptyFooterImage.setText(null);
		} else {
			emptyFooterImage.setText(stringId);
		}
	}

	public void setEmptyFooterHeight(int height) {
		if (emptyFooterView != null) {
			ViewGroup.LayoutParams params = emptyFooterView.getLayoutParams();
			params.height = height;
			// Reassigning the params makes the new height take effect.
			emptyFooterView.setLayoutParams(params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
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
		// Fires when the last visible position equals the item count and there are more items than
		// headers and footers. E.g. 1 header, 2 footers, first 15, visible 8 and total 23 give 23
		// - 23 = 0 and 23 > 3, so onLoadMore runs. It runs again on later callbacks while the
		// bottom stays in view.
		if (loadMoreListener != null && autoLoadEnabled && hasMore && loadMoreEnabled) {
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			int headerAndFooter = this.getHeaderViewCount() + getFooterViewCount();
			if (totalItemCount - lastVisibleItem == 0 && totalItemCount > headerAndFooter) {
				loadMoreListener.onLoadMore();
			}
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * showProgress is ignored.
	 */
	public void setFootViewAddMore(boolean showProgress, boolean hasMore, boolean isEnd) {
		setFootViewAddMore(hasMore, isEnd);
	}

	/**
	 * Each call re-enables auto loading; only isEnd turns it off again, after showing the error
	 * state. hasMore false just hides the tip and stops onScroll through its own flag.
	 */
	public void setFootViewAddMore(boolean hasMore, boolean isEnd) {
		autoLoadEnabled = true;
		this.hasMore = hasMore;
		this.isEnd = isEnd;
		// Re-adds the bar if every footer was removed.
		if (this.getFooterViewCount() == 0) {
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

		loadingMoreBar.getTipView().setOnClickListener(new GridViewClickListener(this));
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
