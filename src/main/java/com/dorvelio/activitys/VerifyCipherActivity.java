/*
 * Pages through a list with a cursor: 0 asks for the first page, and a page cursor of -1 means
 * there are no more pages. VerifyApi.load is called with nextCursor on refresh and on load-more,
 * and onLoadSuccess or onLoadError use nextCursor to decide whether the result replaces the list
 * or is appended. bindPage stores the page's cursor and sets the list footer.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import unnamed.SharedPrefs;
import unnamed.VerifyAdapter;
import unnamed.VerifyApi;
import unnamed.VerifyInitTask;
import unnamed.VerifyPage;

/**
 * <pre>
 * 验证口令页面
 * </pre>
 */
public class VerifyCipherActivity extends SwipeBackActivity implements
		View.OnClickListener, GuangquanListView.OnLoadingMoreListener,
		PullToRefreshView.OnRefreshListener {
	public static PullToRefreshView getRefreshView(VerifyCipherActivity activity) {
		return activity.refreshView;
	}

	private PullToRefreshView refreshView;
	private GuangquanListView verifyListView;
	private TitleView titleBar;
	private VerifyAdapter adapter;

	/**
	 * Public and set through setLoading; while it is true, onLoadingMore sends no request.
	 */
	public boolean loading;

	/**
	 * 0 before the first page and after a refresh, -1 after the last page, otherwise the cursor
	 * from the last bound page.
	 */
	private long nextCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		verifyListView = (GuangquanListView) findViewById(R.id.verify_lv_list);
		refreshView = (PullToRefreshView) findViewById(R.id.verify_srl_refresh);
		titleBar = (TitleView) findViewById(R.id.verify_nav_bar);
		verifyListView.setOnLoadingMoreListener(this);
		refreshView.setOnRefreshListener(this);
		titleBar.setLeftBtnClick(this);

		// 加载第一页数据
		nextCursor = 0;
		refreshView.post(new VerifyInitTask(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	private void bindPage(VerifyPage page, boolean isNewData) {
		// Saved before binding, so the next onLoadingMore sends this value; a page with nextCursor
		// 57 makes the following request start at 57.
		nextCursor = page.nextCursor;

		if (adapter == null) {
			adapter = new VerifyAdapter(this);
			if (page.items != null) {
				adapter.addAll(page.items);
			}
			verifyListView.setAdapter(adapter);
			// The adapter also handles long presses on rows.
			verifyListView.setOnItemLongClickListener(adapter);
		} else {
			if (isNewData) {
				adapter.clear();
				if (page.items != null) {
					adapter.addAll(page.items);
				}
			} else {
				if (page.items != null) {
					adapter.addAll(page.items);
				}
			}
		}

		// 列表为空时更新设置项
		if (adapter.getCount() <= 0) {
			// With no items left, the "common_setting" CIPHER_SHOWN flag is stored as false.
			markCipherShown();
		}

		if (nextCursor == -1) {
			verifyListView.setFootViewAddMore(true, false, false);
		} else {
			verifyListView.setFootViewAddMore(true, true, false);
		}
	}

	public void markCipherShown() {
		SharedPrefs.put("common_setting", SharedPrefs.CommonKeys.CIPHER_SHOWN.key,
				false);
	}

	public void onCursorChanged(long cursor) {
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void onLoadError(String errorMsg) {
		loading = false;
		refreshView.setRefreshing(false);
		// A failing first page shows a dialog; a failing later page only changes the footer and
		// keeps the loaded rows.
		if (nextCursor == 0) {
			showTipDialog(R.drawable.popover_error, errorMsg);
		} else {
			verifyListView.setFootViewAddMore(false, true, true);
		}
	}

	public void onLoadSuccess(ApiResult result) {
		loading = false;
		refreshView.setRefreshing(false);
		VerifyPage page = (VerifyPage) result.data;
		// nextCursor still holds the cursor sent with the request here, so this check has to run
		// before bindPage overwrites it.
		if (nextCursor == 0) { // 第一页数据
			bindPage(page, true);
		} else {
			bindPage(page, false);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the success handler replace the list instead of appending to it.
		nextCursor = 0;
		VerifyApi.load(this, nextCursor);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadingMore() {
		if (!loading) {
			VerifyApi.load(this, nextCursor);
		}
	}

	public void showError(String errMsg) {
		showTipDialog(R.drawable.popover_error, errMsg);
	}
}
