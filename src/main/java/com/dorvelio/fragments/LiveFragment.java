/*
 * Shows hot live streams in a pull-to-refresh list that can switch between a single-column adapter
 * and a two-column grid adapter. Both adapters are fed the same items. The cursor field drives
 * paging: onRefresh resets it to 0 and onLoadMore sends its current value. handleSuccess and
 * handleError then check whether the cursor is still 0 to tell a first page from a later one. A
 * refresh asked for while the list is scrolled down is deferred through pendingRefresh until
 * scrolling stops. Between onCreateView and onDestroyView the fragment listens to the MainActivity
 * for unread counts and shows them as a title badge.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.RichListsActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.AppHelper;
import unnamed.BaseFragment;
import unnamed.DoubleColumnAdapter;
import unnamed.HotLiveRequest;
import unnamed.ItemListResult;
import unnamed.ListEntry;
import unnamed.LiveListAdapter;
import unnamed.LiveRefreshTask;
import unnamed.LiveRefreshTaskAlt;
import unnamed.Refreshable;
import unnamed.ResultCallback;
import unnamed.ApiResult;

/**
 * 直播列表Fragment
 */
public class LiveFragment extends BaseFragment implements ResultCallback, 
		Refreshable,View.OnClickListener,AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, MainActivity.OnUnreadCountListener,
		GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

	private GuangquanListView mXListView;
	private PullToRefreshView mRefreshView;
	private ImageView mTitleRightBtn0, mTitleRightBtn1, mTitleLeftBtn;
	private TextView mTitleBtnCount;

	/**
	 * Both adapters get every page, so switching view mode keeps the same content without a new
	 * request.
	 */
	private LiveListAdapter listAdapter;
	private DoubleColumnAdapter gridAdapter;
	/**
	 * Set by refresh when the list is scrolled past its first row; cleared only in onRefresh.
	 */
	private boolean pendingRefresh;
	/**
	 * 0 while the first page is requested, then the id of the last result; a value of 0 or less
	 * after a page means no further page.
	 */
	private long cursor;
	private boolean loading;

	public static PullToRefreshView getRefreshView(LiveFragment fragment) {
		return fragment.mRefreshView;
	}
	
	@Override
	public void onErr(Object tag, String msg) {
		handleError((Long)tag, msg);
	}

	@Override
	public void onSuc(Object tag, ApiResult v) {
		handleSuccess((Long)tag, v);
	}

	public static LiveFragment newInstance(Bundle arguments) {
		LiveFragment f = new LiveFragment();
		if (arguments != null) {
			f.setArguments(arguments);
		}
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_live, container, false);
		mXListView = (GuangquanListView) root.findViewById(R.id.live_lv_topics);
		mRefreshView = (PullToRefreshView) root.findViewById(R.id.live_srl_refresh);
		mTitleRightBtn0 = (ImageView) root.findViewById(R.id.title_right_btn0);
		mTitleRightBtn1 = (ImageView) root.findViewById(R.id.title_right_btn1);
		mTitleLeftBtn = (ImageView) root.findViewById(R.id.title_left_btn);
		mTitleBtnCount = (TextView) root.findViewById(R.id.title_btn_count);
		mTitleLeftBtn.setOnClickListener(this);
		mTitleRightBtn0.setOnClickListener(this);
		mTitleRightBtn1.setOnClickListener(this);
		mXListView.setOnScrollListener(this);
		mXListView.setFooterColorRes(R.color.color_19dadada);
		mXListView.setOnItemClickListener(this);
		mRefreshView.setOnRefreshListener(this);
		mXListView.setOnLoadingMoreListener(this);

		// An initial load is posted on every view creation, so a recreated view reloads from the
		// first page.
		mRefreshView.post(new LiveRefreshTask(this));
		((MainActivity) getActivity()).addUnreadListener(this);
		return root;
	}

	@Override
	public void onDestroyView() {
		((MainActivity) getActivity()).removeUnreadListener(this);
		super.onDestroyView();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(view.getFirstVisiblePosition() == 0
	           && view.getChildAt(0) != null){
				// The first child sits exactly at the top padding, so a deferred refresh starts
				// right away and the scroll-to-top path is skipped.
				if(view.getChildAt(0).getTop() - view.getPaddingTop() == 0){
					if(pendingRefresh){
						mRefreshView.setRefreshing(true);
						onRefresh();
					}
					return;
				}
			}
		}
		// pendingRefresh stays set here, so the refresh still waits for onRefresh to clear it.
		if(pendingRefresh && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			mXListView.setSelection(0);
			mXListView.post(new LiveRefreshTaskAlt(this));
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		// An in-flight request blocks a new one. Resetting the cursor to 0 makes the response
		// count as a first page.
		if(loading){
			return;
		}
		pendingRefresh = false;
		loading = true;
		cursor = 0;
		HotLiveRequest.fetchHotLive(this, cursor);
	}

	@Override
	public void refresh() {
		if(mXListView == null || loading){
			return;
		}
		// With rows loaded and the first visible position above 0, the refresh is deferred; an
		// empty list or one at the top refreshes at once.
		if(listAdapter != null && listAdapter.getCount() > 0 && mXListView.getFirstVisiblePosition() > 0){
			pendingRefresh = true;
		}else{
			mRefreshView.setRefreshing(true);
			onRefresh();
		}
	}

	public void setRefreshing(boolean refreshing) {
		if (mRefreshView != null) {
			mRefreshView.setRefreshing(refreshing);
		}
	}

	public void handleError(Long tag, String msg) {
		setRefreshing(false);
		loading = false;
		// A cursor still at 0 means the first page failed and a tip is shown; otherwise a
		// load-more failed and the footer is reset with setFootViewAddMore(true, true).
		if(cursor == 0){
			showTipText(R.drawable.popover_error, msg);
		}else{
			mXListView.setFootViewAddMore(true, true);
		}
	}

	public void handleSuccess(Long tag, ApiResult response) {
		setRefreshing(false);
		loading = false;
		// The page type depends on the cursor as the request left it: onRefresh set it to 0, while
		// onLoadMore left the previous result id in place.
		if(cursor == 0){
			showFirstPage((ItemListResult)response.data);
		}else{
			appendPage((ItemListResult)response.data);
		}
	}

	public void showFirstPage(ItemListResult result) {
		BaseActivity context = (BaseActivity) getActivity();
		if (context == null) {
			return;
		}
		// The first page builds both adapters from the same item list, but only the list adapter
		// is attached; later first pages replace the items in both.
		if (listAdapter == null) {
			listAdapter = new LiveListAdapter(context, result.items);
			gridAdapter = new DoubleColumnAdapter(context, result.items);
			mXListView.setAdapter(listAdapter);
		} else {
			listAdapter.setItems(result.items);
			gridAdapter.setItems(result.items);
		}
		cursor = result.id;
		// A result id of 0 or less marks the last page, and the footer then stops offering
		// load-more.
		if (result.id <= 0) {// 已到最后一页
			mXListView.setFootViewAddMore(true,false,false);
		} else {
			mXListView.setFootViewAddMore(true,true,false);
		}
	}

	public void appendPage(ItemListResult result) {
		// A null result counts as the end: the cursor becomes -1, and the check below turns
		// load-more off.
		if (result != null) {
			cursor = result.id;
			listAdapter.appendItems(result.items);
			gridAdapter.appendItems(result.items);
		} else {
			 cursor = -1L;
		}
		if (cursor <= 0) {// 已到最后一页
			mXListView.setFootViewAddMore(true,false,false);
		} else {
			mXListView.setFootViewAddMore(true,true,false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			Activity activity = getActivity();
			if (activity != null) {
				activity.startActivity(new Intent(activity,
						RichListsActivity.class));
			}
			break;
		case R.id.title_right_btn0:
			// A null tag means the single-column mode is showing, and Boolean.TRUE marks the grid.
			// The position is halved because each grid row holds two items; for example, first
			// visible position 7 becomes grid row 3, and going back row 3 becomes position 6.
			if (v.getTag(R.id.data) == null) {
				mTitleRightBtn0.setImageResource(R.drawable.navigationbar_icon_bigview);
				v.setTag(R.id.data, Boolean.TRUE);
				int index = mXListView.getFirstVisiblePosition()/2;
				mXListView.setAdapter(gridAdapter);
				mXListView.setSelection(index);
				mXListView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_ffffff)));
				mXListView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			} else {
				mTitleRightBtn0.setImageResource(R.drawable.navigationbar_icon_smallview);
				v.setTag(R.id.data, null);
				mXListView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_f2f2f2)));
				int index = mXListView.getFirstVisiblePosition()*2;
				mXListView.setAdapter(listAdapter);
				mXListView.setSelection(index);
				mXListView.setBackgroundColor(getResources().getColor(R.color.color_00000000));
			}
			// ListView.setDivider replaces the divider height with the drawable's own height, so
			// the 10dp height is applied after it in both branches.
			mXListView.setDividerHeight(AppHelper.dpToPx(10.0F));
			break;
		case R.id.title_right_btn1:
			MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity != null) {
				mainActivity.toggleDrawer();
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		if(loading){
			return;
		}
		loading = true;
		HotLiveRequest.fetchHotLive(this, cursor);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseActivity context = (BaseActivity) getActivity();
		// Positions are looked up in the list adapter. The player opens only in single-column mode
		// (null tag); clicks in the grid do nothing here.
		ListEntry item = listAdapter.getItemAt(position);
		if (context != null && item != null && mTitleRightBtn0.getTag(R.id.data) == null) {
			AppHelper.openLivePlayer(
					context,
					item.liveId,
					item.user == null ? 0 : item.user.getUid());
			context.overridePendingTransition(R.anim.activity_bottom_in, 0);
		}
	}

	@Override
	public void onUnreadCountChanged(int total) {
		// A count of 0 hides the badge; any other count is shown as its number.
		if(total == 0){
			mTitleBtnCount.setVisibility(View.GONE);
		}else{
			mTitleBtnCount.setText(String.valueOf(total));
			mTitleBtnCount.setVisibility(View.VISIBLE);
		}
	}

}
