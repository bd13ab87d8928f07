/*
 * Shows all groups in a paged grid and lets the user open a group or toggle following it. Pages
 * arrive through GroupListCallback: prepend replaces the grid with a fresh first page and append
 * adds a later one, and each updates nextCursor and the footer. Group taps and follow toggles
 * reach this activity through GroupListener only between onResume and onPause, where the adapter's
 * listener is set and cleared. A follow toggle posts an EventBus event first and then sends the
 * request, and a failed request is shown as a message.
 */
package com.dorvelio.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanGridView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import de.greenrobot.event.EventBus;
import com.dorvelio.bean.GroupBean;
import unnamed.GroupAdapter;
import unnamed.GroupBeanFollowRequest;
import unnamed.GroupFollowEvent;
import unnamed.GroupListApi;
import unnamed.GroupListInitTask;
import unnamed.GroupListener;
import unnamed.ListLoadingView;
import unnamed.GroupPage;
import unnamed.GroupUnfollowEvent;
import unnamed.ResultCallback;

/**
 * 全部圈子的页面
 */
public class GQAllGroupActivity extends SwipeBackActivity implements
		View.OnClickListener, GuangquanGridView.OnLoadingMoreListener,
		PullToRefreshView.OnRefreshListener, GroupListener {
	private TitleView titleBar;
	private GuangquanGridView gridView;
	private PullToRefreshView refreshView;
	private GroupAdapter adapter;

	/**
	 * Set by the callback's setLoading; while it is true, onLoadingMore skips the request.
	 */
	private boolean loading;
	/**
	 * Start value for the next page: showGroups sets it to the number of groups shown and
	 * appendGroups sets it to the page's lastId.
	 */
	private long nextCursor;

	public static PullToRefreshView getRefreshView(GQAllGroupActivity activity) {
		return activity.refreshView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_group_all);

		// 初始化界面
		initViews();

		// 加载圈子
		loadGroups(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists here because initViews creates it in onCreate, which runs before
		// onResume.
		adapter.setListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.setListener(null);
	}

	private void initViews() {
		titleBar = (TitleView) findViewById(R.id.title_view);
		gridView = (GuangquanGridView) findViewById(R.id.search_lv_list);
		refreshView = (PullToRefreshView) findViewById(R.id.search_srl_refresh);

		titleBar.setLeftBtnClick(this);
		gridView.setOnLoadingMoreListener(this);
		refreshView.setOnRefreshListener(this);
		// The posted task runs after onCreate returns; onCreate also starts a first load of its
		// own with loadGroups(0).
		refreshView.post(new GroupListInitTask(this));

		adapter = new GroupAdapter(this);
		gridView.setAdapter(adapter);
	}

	/**
	 * 加载圈子的列表页
	 */
	private void loadGroups(long start) {
		GroupListApi.load(new GroupListCallback(), start);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	@Override
	public void onLoadingMore() {
		if (!loading) {
			loadGroups(nextCursor);
		}
	}

	@Override
	public void onRefresh() {
		// Start 0 reloads the list from the beginning.
		loadGroups(0);
	}

	/**
	 * 加载页面的回调
	 */
	class GroupListCallback implements ListLoadingView<GroupPage> {

		private GroupListCallback() {
		}

		public void appendGroups(GroupPage page) {
			adapter.addAll(page.groups);
			nextCursor = page.lastId;
			// Load-more stops when lastId is -1 or the page has fewer than 20 groups; for example,
			// 15 appended groups end paging even if lastId is 40.
			if (nextCursor == -1 || page.groups.size() < 20) {
				gridView.setFootViewAddMore(true, false, false);
			} else {
				gridView.setFootViewAddMore(true, true, false);
			}
		}

		public void showGroups(GroupPage page) {
			if (adapter == null) {
				adapter = new GroupAdapter(GQAllGroupActivity.this);
				gridView.setAdapter(adapter);
			}
			// Counts the groups shown, so a first page of 20 groups makes the next load start at
			// 20.
			nextCursor = page.groups.size();
			adapter.clear();
			adapter.addAll(page.groups);
			// A first page with fewer than 4 groups hides load-more.
			if (page.groups.size() < 4) {
				gridView.setFootViewAddMore(true, false, false);
			} else {
				gridView.setFootViewAddMore(true, true, false);
			}
		}

		/**
		 * Later pages are appended rather than replacing the list.
		 */
		@Override
		public void append(GroupPage result) {
			appendGroups(result);
		}

		@Override
		public void prepend(GroupPage result) {
			showGroups(result);
		}

		@Override
		public void setLoading(boolean isLoading) {
			loading = isLoading;
		}

		@Override
		public void setRefreshing(boolean isRefreshing) {
			if (getRefreshView(GQAllGroupActivity.this) != null) {
				getRefreshView(GQAllGroupActivity.this)
						.setRefreshing(isRefreshing);
			}
		}
	}

	@Override
	// GroupListener: onGroupClicked is a tap on a circle, onGroupFollowToggled its follow toggle.
	public void onGroupClicked(GroupBean group) {
		Intent toGroupIntent = new Intent(this, PublicGroupActivity.class);
		Bundle bundle = new Bundle();
		// The whole GroupBean travels as a Parcelable under "group" for PublicGroupActivity to
		// read.
		bundle.putParcelable("group", group);
		toGroupIntent.putExtras(bundle);
		startActivity(toGroupIntent);
	}

	@Override
	public void onGroupFollowToggled(GroupBean group) {
		// The event is chosen from the group's current follow state and posted before the request,
		// so subscribers see the change whether or not the request later succeeds.
		if (group.isFollow()) {
			EventBus.getDefault().post(new GroupFollowEvent(group));
		} else {
			EventBus.getDefault().post(new GroupUnfollowEvent(group));
		}
		GroupBeanFollowRequest.request(new GroupFollowCallback(), group);
	}

	class GroupFollowCallback implements ResultCallback {

		private GroupFollowCallback() {
		}

		public void onFollowError(String groupId, String errorMsg) {
			showMsg(errorMsg);
		}

		public void onFollowSuccess(String groupId, ApiResult result) {

		}

		@Override
		public void onErr(Object token, String errorMsg) {
			// The token must be a String; any other type throws ClassCastException here.
			onFollowError((String) token, errorMsg);
		}

		@Override
		public void onSuc(Object token, ApiResult result) {
			onFollowSuccess((String) token, result);
		}
	}
}
