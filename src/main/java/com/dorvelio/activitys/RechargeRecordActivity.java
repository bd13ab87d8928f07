/*
 * Shows recharge records in a pull-to-refresh list that pages using a cursor supplied by the
 * server. A refresh resets the cursor to 0 and fetches through RechargeOrderListRequest, and
 * reaching the list's end fetches the next page from the stored cursor; both answers return
 * through onSuc or onErr. The loading flag allows one request at a time, and a refresh requested
 * during a load is remembered and started once that load ends.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.RechargeOrderListRequest;
import unnamed.RechargeRecordAdapter;
import unnamed.RecordList;
import unnamed.ResultCallback;
import unnamed.ApiResult;

public class RechargeRecordActivity extends SwipeBackActivity implements ResultCallback,
		GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener, View.OnClickListener
{
	private TitleView titleView;
	private PullToRefreshView refreshView;
	private GuangquanListView listView;
	private RechargeRecordAdapter adapter;

	/**
	 * Next page position taken from the last response; 0 means the next answer is treated as a
	 * fresh first page.
	 */
	private long cursor;
	private boolean loading;
	/**
	 * Set when a refresh arrives during a load; that load's result is then discarded and the
	 * refresh runs instead.
	 */
	private boolean refreshPending;

	@Override
	public void onErr(Object key, String msg)
	{
		this.handleLoadError((Long) key, msg);
	}

	@Override
	public void onSuc(Object key, ApiResult resp)
	{
		handleLoadSuccess((Long) key, resp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);

		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleText(this.getString(R.string.recharge_record));
		titleView.setLeftBtnClick(this);
		refreshView = (PullToRefreshView) findViewById(R.id.recharge_record_refresh);
		refreshView.setOnRefreshListener(this);
		listView = (GuangquanListView) findViewById(R.id.lv_recharge_record);
		listView.setOnLoadingMoreListener(this);
		// Posted, so the first refresh runs on a later pass of the main thread after onCreate
		// returns, with the spinner showing.
		refreshView.post(new RechargeRecordRefreshTask(this));
	}

	private void renderRecords(RecordList records, boolean refresh)
	{
		cursor = records.id;

		// The first response builds the adapter; later ones replace the rows on a refresh or
		// append them when paging.
		if (adapter == null)
		{
			adapter = new RechargeRecordAdapter(this, listView, records.items);
			listView.setAdapter(adapter);
		} else if (refresh)
		{
			adapter.setItems(records.items);
		} else
		{
			adapter.appendItems(records.items);
		}
		// A next id of 0 or less passes false as the footer's second flag; any positive id passes
		// true.
		if (records.id <= 0)
		{
			listView.setFootViewAddMore(true, false, false);
		} else
		{
			listView.setFootViewAddMore(true, true, false);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	public static PullToRefreshView getRefreshView(RechargeRecordActivity activity) {
		return activity.refreshView;
	}

	public static class RechargeRecordRefreshTask implements Runnable
	{
		private RechargeRecordActivity activity;

		RechargeRecordRefreshTask(RechargeRecordActivity ac)
		{
			this.activity = ac;
		}

		public void run()
		{
			activity.refreshView.setRefreshing(true);
			activity.onRefresh();
		}
	}

	@Override
	public void onRefresh()
	{
		if (loading)
		{
			refreshPending = true;
			return;
		}
		cursor = 0;
		loading = true;
		RechargeOrderListRequest.fetchRechargeOrders(this, cursor);
	}

	public void handleLoadError(Long requestId, String msg)
	{
		loading = false;
		if (refreshPending)
		{
			refreshPending = false;
			onRefresh();
			return;
		}
		refreshView.setRefreshing(false);
		// Only a failed first page shows a dialog; a failed later page stays silent and keeps the
		// cursor, so the next scroll retries it.
		if (this.cursor == 0)
		{
			showTipDialog(R.drawable.popover_error, msg);
		}
	}

	public void handleLoadSuccess(Long requestId, ApiResult object)
	{
		loading = false;
		if (refreshPending)
		{
			refreshPending = false;
			onRefresh();
			return;
		}
		refreshView.setRefreshing(false);

		// cursor == 0 marks a refresh, because onRefresh sets it to 0 before sending the request.
		renderRecords((RecordList) object.data, cursor == 0);
	}

	@Override
	public void onLoadingMore()
	{
		// Ignored while any load is running; unlike a refresh, a skipped page request is not
		// queued.
		if (!loading)
		{
			loading = true;

			RechargeOrderListRequest.fetchRechargeOrders(this, cursor);
		}
	}

}
