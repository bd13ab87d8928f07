/*
 * Shows a paged list of records under a header that displays two totals from each reply. Refresh
 * and load-more both call PersonalDrawRequest.fetchPersonalDraw with the cursor, and replies come
 * back through onSuc and onErr with Long flags. The handlers ignore a reply whose flag differs
 * from the current cursor. Otherwise they clear loading and the spinner, and a successful reply
 * goes to handleResult, which fills or extends the adapter.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import unnamed.PersonalDrawRequest;
import unnamed.PresentRecordAdapter;
import unnamed.PresentRecordRefreshRunnable;
import unnamed.RechargeOrderListRequest;
import unnamed.ResultCallback;
import unnamed.TaskList;

public class PresentRecordActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {
    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private View headerView;
    private PresentRecordAdapter adapter;
    /**
     * 0 marks the first page; after each accepted reply it holds that reply's total, which the
     * next load-more sends.
     */
    private long cursor;
    private boolean loading;

    public static PullToRefreshView getRefreshView(PresentRecordActivity presentRecordActivity) {
        return presentRecordActivity.refreshView;
    }

    @Override
    public void onErr(Object flag, String msg) {
        handleError((Long) flag, msg);
    }

    @Override
    public void onSuc(Object flag, ApiResult msg) {
        handleSuccess((Long) flag, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_record);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnClick(this);

        refreshView = (PullToRefreshView) findViewById(R.id.present_record_refresh);
        refreshView.setOnRefreshListener(this);

        listView = (GuangquanListView) findViewById(R.id.lv_present_record);
        listView.setOnLoadingMoreListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        headerView = layoutInflater.inflate(R.layout.layout_present_record_head, listView, false);
        // Added here, before any adapter is set; handleResult later writes its two counters.
        listView.addHeaderView(headerView);
        refreshView.post(new PresentRecordRefreshRunnable(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();

                break;
        }
    }

    private void handleResult(TaskList itemBundle, boolean refresh) {
        // Example: a reply with total 30 makes the next load-more send 30, and a total of 0 or
        // less sets the footer's second argument to false in the check below.
        cursor = itemBundle.total;
        if (adapter == null) {
            adapter = new PresentRecordAdapter(this, listView, itemBundle.items);
            listView.setAdapter(adapter);
        } else {
            if (refresh) {
                adapter.setData(itemBundle.items);
            } else {
                adapter.appendData(itemBundle.items);
            }
        }
        //头部展示
        TextView rechageCount = (TextView)headerView.findViewById(R.id.tv_recharge_count);
        // The header shows the reply's id in the recharge counter and its count in the present
        // counter, and both are overwritten on every page.
        rechageCount.setText(String.valueOf(itemBundle.id));
        TextView presentCount = (TextView)headerView.findViewById(R.id.tv_present_count);
        presentCount.setText(String.valueOf(itemBundle.count));
        if (itemBundle.total <= 0) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    @Override
    public void onRefresh() {
        // Every page comes from PersonalDrawRequest, paged by the cursor.
        cursor = 0;
        loading = true;
        PersonalDrawRequest.fetchPersonalDraw(this, cursor);
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            // Was RechargeOrderListRequest, whose RecordList reply handleSuccess cannot cast to TaskList.
            PersonalDrawRequest.fetchPersonalDraw(this, cursor);
        }
    }

    public void handleError(Long flag, String msg) {
        // The Long is unboxed for the comparison. Example: with cursor 0 after a refresh, a reply
        // flagged 30 returns here without touching loading or the spinner, while a null flag is
        // always accepted.
        if (flag != null && flag != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // Only a failed first page shows a dialog; a failed later page just clears loading, so
        // load-more can be tried again.
        if (cursor == 0) {
            showTipDialog(R.drawable.popover_error, msg);
        }
    }

    public void handleSuccess( Long flag, ApiResult msg) {
        if (flag != null && flag != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // cursor == 0 is evaluated before handleResult replaces the cursor, and this is what marks
        // the reply as a refresh.
        handleResult((TaskList) msg.data, cursor == 0? true: false);
    }
}
