/*
 * Shows a paged image feed in a pull-to-refresh list. onRefresh requests the first page with
 * cursor 0 and onLoadMore requests the next page with the stored cursor. showData then takes each
 * returned page, keeps its lastId as the next cursor, and replaces or appends the adapter's
 * photos. The first time the tab becomes visible, a refresh starts if the view exists, or
 * onCreateView posts one. A refresh asked for while rows are shown may be deferred through
 * showNewItems until scrolling stops.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.BaseFragment;
import unnamed.FeedPageData;
import unnamed.ImageGridAdapter;
import unnamed.ImageRefreshTask;
import unnamed.ImageRefreshTaskAlt;
import unnamed.PicPageRequest;
import unnamed.Refreshable;

public class IntstImgsFragment extends BaseFragment implements Refreshable,
        AbsListView.OnScrollListener, GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener {
	

	private GuangquanListView mXListView;
	private PullToRefreshView mRefreshView;
	private ImageGridAdapter adapter0;
	/**
	 * lastId of the latest page shown, used as the cursor for the next load-more request.
	 */
	private long cursor;
	/**
	 * Set by refresh when a load-more attempt is accepted on a non-empty list, and cleared in
	 * onScrollStateChanged once scrolling goes idle.
	 */
	private boolean showNewItems;
	/**
	 * Becomes true on the first visible hint and stays true, so a view created later still gets
	 * its initial refresh posted.
	 */
	private boolean hasBeenVisible;
	
	public boolean loading;

	public static PullToRefreshView getRefreshView(IntstImgsFragment fragment) {
		return fragment.mRefreshView;
	}

	public static IntstImgsFragment newInstance() {
		return new IntstImgsFragment();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A refresh starts only on the first visible hint, and only when the view already exists;
		// otherwise onCreateView posts it because hasBeenVisible is already true.
		if (isVisible() && !hasBeenVisible && mRefreshView != null
				&& isVisibleToUser) {
			mRefreshView.setRefreshing(true);
			onRefresh();
		}
		if (isVisibleToUser) {
			hasBeenVisible = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void refresh() {
		if (mXListView == null || loading) {
			return;
		}
		// tryLoadMore is called only when the adapter has rows; an empty or missing adapter always
		// takes the immediate refresh branch.
		if (adapter0 != null && adapter0.getCount() > 0 && mXListView.tryLoadMore()) {
			showNewItems = true;
		} else {
			mRefreshView.setRefreshing(true);
			onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_intst_imgs, container,
				false);
		mXListView = (GuangquanListView) root
				.findViewById(R.id.intst_lv_users);
		mRefreshView = (PullToRefreshView) root
				.findViewById(R.id.intst_srl_refresh);
		mRefreshView.setOnRefreshListener(this);
		mXListView.setOnLoadingMoreListener(this);
		mXListView.setOnScrollListener(this);
		if (hasBeenVisible) {
			mRefreshView.post(new ImageRefreshTask(this));
		}
		return root;
	}

	@Override
	public void onRefresh() {
		PicPageRequest.fetch(this, 0L);
	}

	public void setRefreshing(boolean refreshing) {
		if (mRefreshView != null) {
			mRefreshView.setRefreshing(refreshing);
		}
	}

	public void showData(FeedPageData res, boolean clearFirst) {
		if (getActivity() == null) {
			return;
		}
		cursor = res.lastId;
		// The first page creates and attaches the adapter; later pages replace the rows when
		// clearFirst is true, else append.
		if (adapter0 == null) {
			adapter0 = new ImageGridAdapter((BaseActivity) getActivity(),
					res.feeds);
			mXListView.setAdapter(adapter0);
		} else if (clearFirst) {
			adapter0.setPhotos(res.feeds);
		} else {
			adapter0.appendPhotos(res.feeds);
		}
		// A lastId of -1 means no further page, so load-more is turned off in the footer.
		if (res.lastId == -1) {// 已到最后一页
			mXListView.setFootViewAddMore(false, false);
		} else {
			mXListView.setFootViewAddMore(true, false);
		}
	}

	@Override
	public void onLoadMore() {
		if (loading) {
			return;
		}
		PicPageRequest.fetch(this, cursor);
	}

	public void showLoadMoreFooter() {
		mXListView.setFootViewAddMore(true, true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getFirstVisiblePosition() == 0
					&& view.getChildAt(0) != null) {
				// The first child's top equals the list padding, so the list rests exactly at the
				// top; a deferred refresh runs here directly and the scroll-to-top path below is
				// skipped.
				if (view.getChildAt(0).getTop() - view.getPaddingTop() == 0) {
					if (showNewItems) {
						showNewItems = false;
						mRefreshView.setRefreshing(true);
						onRefresh();
					}
					return;
				}
			}
		}
		// Not at the top: the list jumps to row 0 and the follow-up work is posted so it runs
		// after the jump.
		if (showNewItems && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滚动状态停止
			showNewItems = false;
			mXListView.setSelection(0);// 第一条
			mXListView.post(new ImageRefreshTaskAlt(this));
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
