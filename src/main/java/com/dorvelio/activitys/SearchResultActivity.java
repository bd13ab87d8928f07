/*
 * Shows the full result list for one search type, opened with a SearchType and a keyword in the
 * intent extras. Only USER and GROUP are accepted. onCreate posts SearchResultRefreshTask, and
 * onRefresh and onLoadMore send SearchResultRequest with the current cursor; the replies come back
 * through showSearchResult and showSearchError. The adapter is built on the first page: a
 * UserListAdapter registered on EventBus for users, or a GroupAdapter for groups. A refresh asked
 * for while loading is true is held in refreshPending and sent once the running request ends, and
 * that request's outcome is then dropped.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AppHelper;
import unnamed.ApiResult;
import de.greenrobot.event.EventBus;
import unnamed.GroupAdapter;
import unnamed.GroupBeanFollowRequest;
import unnamed.GroupListener;
import unnamed.ResultCallback;
import unnamed.SearchResultRefreshTask;
import unnamed.SearchResultRequest;
import unnamed.UserGroupPage;
import unnamed.UserListAdapter;

public class SearchResultActivity extends SwipeBackActivity implements GroupListener, ResultCallback, View.OnClickListener,
		GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

	private GuangquanListView listView;
	private PullToRefreshView refreshView;
	private TextView titleView;

	private BaseAdapter adapter;
	private String keyword;
	private SearchType type;
	private long cursor;
	/**
	 * Public and also settable through setLoading; onRefresh and onLoadMore send nothing while it
	 * is true, and both result callbacks clear it.
	 */
	public boolean loading;
	/**
	 * Set when a refresh comes in during a load; the next callback clears it, ignores its own data
	 * or error, and calls onRefresh again.
	 */
	private boolean refreshPending;

	public static PullToRefreshView getRefreshView(SearchResultActivity ctx) {
		return ctx.refreshView;
	}

	@Override
	public void onErr(Object obj, String msg) {
		showSearchError((SearchType) obj, msg);
	}

	@Override
	public void onSuc(Object obj, ApiResult rep) {
		showSearchResult((SearchType) obj, rep);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		listView = (GuangquanListView) findViewById(R.id.search_lv_list);
		refreshView = (PullToRefreshView) findViewById(R.id.search_srl_refresh);
		titleView = (TextView) findViewById(R.id.search_tv_title);
		findViewById(R.id.search_tv_back).setOnClickListener(this);
		listView.setOnLoadingMoreListener(this);
		refreshView.setOnRefreshListener(this);
		type = (SearchType) getIntent().getSerializableExtra("extra_type");
		// A missing or unsupported type such as ALL or IMG closes the screen; finish() does not
		// end onCreate, so the remaining setup still runs.
		if (type != SearchType.USER && type != SearchType.GROUP) {// verify
			finish();
		} else if (type == SearchType.GROUP) {
			listView.setBackgroundResource(R.color.color_f2f2f2);
			listView.setDividerHeight(AppHelper.dpToPx(10.0F));
			listView.setDivider(null);
			titleView.setText(R.string.more_group);
		} else if (type == SearchType.USER) {
			titleView.setText(R.string.more_user);
		}
		keyword = getIntent().getStringExtra("extra_keyword");
		cursor = 0;
		// Posting the refresh task defers the first request until the refresh view's queued work
		// runs on the UI thread.
		refreshView.post(new SearchResultRefreshTask(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the type-specific adapter on the first page, then on later pages clears and refills
	 * it when isRefresh is true or appends otherwise; cursor takes the page's lastId, with -1
	 * marking the last page.
	 */
	private void showResults(UserGroupPage page, boolean isRefresh) {
		this.cursor = page.lastId;
		if (adapter == null) {
			if (type == SearchType.USER) {
				adapter = new UserListAdapter(this);
				// The user adapter is registered on EventBus here and unregistered in onDestroy,
				// only when the type is USER and an adapter exists.
				EventBus.getDefault().register(((UserListAdapter) adapter));
				((UserListAdapter) adapter).addAll(page.users);
				listView.setOnItemClickListener(((UserListAdapter) adapter));
			} else if (type == SearchType.GROUP) {
				adapter = new GroupAdapter(this);
				((GroupAdapter) adapter).addAll(page.groups);
				((GroupAdapter) adapter).setListener(this);
			}
			listView.setAdapter(adapter);
		} else {
			if (isRefresh) {
				// A page with a null list leaves the current items in place, even on refresh.
				if (type == SearchType.USER && page.users != null) {
					((UserListAdapter) adapter).clear();
					((UserListAdapter) adapter).addAll(page.users);
				} else if (type == SearchType.GROUP && page.groups != null) {
					((GroupAdapter) adapter).clear();
					((GroupAdapter) adapter).addAll(page.groups);
				}
			} else {
				if (type == SearchType.USER && page.users != null) {
					((UserListAdapter) adapter).addAll(page.users);
				} else if (type == SearchType.GROUP && page.groups != null) {
					((GroupAdapter) adapter).addAll(page.groups);
				}
			}
		}
		if (page.lastId == -1) {// last page
			listView.setFootViewAddMore(true, false, false);
		} else {// has more
			listView.setFootViewAddMore(true, true, false);
		}
	}

	@Override
	protected void onDestroy() {
		if (type == SearchType.USER && adapter != null)
			EventBus.getDefault().unregister(((UserListAdapter) adapter));
		super.onDestroy();
	}

	/**
	 * Search categories; this screen accepts only USER and GROUP.
	 */
	public enum SearchType {
		ALL, USER, GROUP, IMG
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void showSearchError(SearchType type, String msg) {
		loading = false;
		if (refreshPending) {
			refreshPending = false;
			onRefresh();
			return;
		}
		refreshView.setRefreshing(false);
		if (cursor == 0) {
			showTipDialog(R.drawable.popover_error, msg);
		} else {
			listView.setFootViewAddMore(false, true, true);// error
		}

	}

	public void showSearchResult(SearchType type, ApiResult rep) {
		loading = false;
		if (refreshPending) {
			refreshPending = false;
			onRefresh();
			return;
		}
		refreshView.setRefreshing(false);
		UserGroupPage page = (UserGroupPage) rep.data;
		if (cursor == 0) {// refresh
			showResults(page, true);
		} else {// load more
			showResults(page, false);
		}

	}

	@Override
	public void onRefresh() {
		// Defers the refresh while a load runs instead of sending a second request.
		if (loading) {
			refreshPending = true;
			return;
		}
		cursor = 0;
		SearchResultRequest.executeFromResult(this, type, cursor, keyword);
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			SearchResultRequest.executeFromResult(this, type, cursor, keyword);
		}
	}

	@Override
	public void onGroupClicked(GroupBean group) {
		// ignore
	}

	@Override
	public void onGroupFollowToggled(GroupBean group) {
		// The follow toggle sends the follow request for the circle; only failures are reported
		// to the user.
		GroupBeanFollowRequest.request(new KeywordCallback(), group);
	}

	/**
	 * Callback for follow requests: the key is cast to String, a failure shows its message and a
	 * success does nothing.
	 */
	class KeywordCallback implements ResultCallback {

		private KeywordCallback() {
		}

		@Override
		public void onErr(Object key, String msg) {
			showError((String) key, msg);
		}

		@Override
		public void onSuc(Object key, ApiResult result) {
			showResult((String) key, result);
		}

		public void showError(String key, String msg) {
			showErrMsg(msg);
		}

		public void showResult(String key, ApiResult result) {
		}
	}
}
