/*
 * Shows the user's praise counts in a list header, with the praise items below it. onCreate wires
 * the views and posts SuperPraisesInitTask; pull-to-refresh calls PraiseApi.load with this
 * activity as the ResultCallback, and onSuc and onErr cast the token to Integer and forward to
 * onPraisesSuccess or onPraisesError. A success stops the spinner and hands the PraiseSummary to
 * bindPraises, which builds the header and adapter on the first call and only updates them
 * afterwards.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import unnamed.PraiseAdapter;
import unnamed.PraiseApi;
import unnamed.PraiseEvents;
import unnamed.PraiseLoader;
import unnamed.PraiseSummary;
import unnamed.ResultCallback;
import unnamed.SuperPraisesInitTask;
import unnamed.SuperPraisesListener;

/**
 * <pre>
 * 超多赞
 * </pre>
 */
public class SuperPraisesActivity extends SwipeBackActivity implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener, ResultCallback {
	public static PullToRefreshView getRefreshView(SuperPraisesActivity activity) {
		return activity.refreshView;
	}

	public static TitleView getTitleBar(SuperPraisesActivity activity) {
		return activity.titleBar;
	}

	private PullToRefreshView refreshView;
	private GuangquanListView listView;
	private TitleView titleBar;
	/**
	 * Public so other classes can read or set it; onPraisesSuccess clears it.
	 */
	public boolean loading;

	private PraiseAdapter adapter;

	private TextView allCountText; // 总的赞数
	private TextView usedCountText; // 已用赞数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_praises);
		listView = (GuangquanListView) findViewById(R.id.lv_list);
		refreshView = (PullToRefreshView) findViewById(R.id.srl_refresh);
		titleBar = (TitleView) findViewById(R.id.nav_bar);
		listView.setFootViewAddMore(false, false);
		refreshView.setOnRefreshListener(this);
		titleBar.setLeftBtnClick(this);

		// 延迟执行初始化任务
		refreshView.post(new SuperPraisesInitTask(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	private void bindPraises(PraiseSummary praiseSummary) {
		// The first result creates the header and adapter; later results reuse the same header
		// TextViews, which stay null until this branch has run.
		if (adapter == null) {
			// Inflated against listView with attachToRoot false, so it gets list layout params
			// without being attached here.
			View header = getLayoutInflater().inflate(
					R.layout.header_super_praises, listView, false);
			allCountText = (TextView) header.findViewById(
					R.id.praises_tv_allcount);
			usedCountText = (TextView) header.findViewById(
					R.id.praises_tv_usedcount);
			// Shows used over total; for example usedCount 3 and totalCount 10 display as "3/10".
			usedCountText.setText(new StringBuilder()
					.append(String.valueOf(praiseSummary.usedCount)).append("/")
					.append(String.valueOf(praiseSummary.totalCount)));
			allCountText.setText(new StringBuilder().append(String
					.valueOf(praiseSummary.allCount)));
			adapter = new PraiseAdapter(this, praiseSummary.items);
			// The header is added before setAdapter, the order that older ListView versions
			// require.
			listView.addHeaderView(header);
			listView.setAdapter(adapter);
		} else {
			// 更新总的赞信息
			usedCountText.setText(new StringBuilder()
					.append(String.valueOf(praiseSummary.usedCount)).append("/")
					.append(String.valueOf(praiseSummary.totalCount)));
			allCountText.setText(new StringBuilder().append(String
					.valueOf(praiseSummary.allCount)));
			adapter.setData(praiseSummary.items);
		}
	}

	public void loadPraises() {
		titleBar.showProgress();
		// Shows progress in the title bar; results go to praiseListener instead of this activity's
		// ResultCallback methods.
		PraiseLoader.load(this, praiseListener);
	}

	/**
	 * Built during construction, before onCreate runs, so it already exists when loadPraises is
	 * first called.
	 */
	private PraiseEvents.OnPraiseChangeListener praiseListener = new SuperPraisesListener(
			this);

	@Override
	public void onErr(Object token, String errorMsg) {
		// The token must be an Integer; any other type throws ClassCastException here.
		onPraisesError((Integer) token, errorMsg);
	}

	@Override
	public void onSuc(Object token, ApiResult result) {
		onPraisesSuccess((Integer) token, result);
	}

	public void onPraisesSuccess(Integer flag, ApiResult result) {
		loading = false;
		refreshView.setRefreshing(false);
		PraiseSummary praiseSummary = (PraiseSummary) result.data;
		bindPraises(praiseSummary);
	}

	public void onPraisesError(Integer flag, String errorMsg) {
		refreshView.setRefreshing(false);
		showTipDialog(R.drawable.popover_error, errorMsg);
	}

	@Override
	public void onRefresh() {
		PraiseApi.load(this);
	}
}
