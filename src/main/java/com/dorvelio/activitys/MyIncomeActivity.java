package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.text.DecimalFormat;

import unnamed.ApiResult;
import unnamed.ContributorList;
import unnamed.IncomeAdapter;
import unnamed.MyIncomeRefreshRunnable;
import unnamed.PersonalHaloRequest;
import unnamed.ResultCallback;
import unnamed.UserSession;

public class MyIncomeActivity extends SwipeBackActivity implements ResultCallback,
        View.OnClickListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {
    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private View headView;
    private IncomeAdapter adapter;
    private long nextCursor;
    private boolean loading;
    private long currHalo;
    private long totalHalo;

    public static PullToRefreshView getRefreshView(MyIncomeActivity instance) {
        return instance.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        onLoadError((Long) tag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult result) {
        onLoadSuccess((Long) tag, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(getString(R.string.my_income));
        titleView.setRightBtnText(getString(R.string.withdraw));
        titleView.setLeftBtnClick(this);
        titleView.setRightBtnClick(this);

        refreshView = (PullToRefreshView) findViewById(R.id.income_refresh);
        refreshView.setOnRefreshListener(this);
        listView = (GuangquanListView) findViewById(R.id.list_income_listview);
        listView.setOnLoadingMoreListener(this);
        headView = LayoutInflater.from(this).inflate(R.layout.layout_income_head, listView, false);
        headView.findViewById(R.id.history_record).setOnClickListener(this);
        listView.addHeaderView(headView);
        totalHalo = getIntent().getLongExtra("in_tote_halo", 0);
        currHalo = getIntent().getLongExtra("curr_halo", 0);
        refreshView.post(new MyIncomeRefreshRunnable(this));
    }

    private void updateHeader(String coinCount, String historyTotalCoin) {
        ((TextView) headView.findViewById(R.id.coin_count)).setText(coinCount);
        TextView convertView = ((TextView) headView.findViewById(R.id.convert_coin));
        if (coinCount.length() > 0) {
            float all = (float) (Long.parseLong(coinCount) * 0.0045);
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            convertView.setText(getString(
                    R.string.convert_coin, decimalFormat.format(all)));
        } else {
            convertView.setText(getString(R.string.convert_coin, 0));
        }
        ((TextView) headView.findViewById(R.id.tv_history_total_coin)).setText(historyTotalCoin);
    }

    private void applyResult(ContributorList result,
                             boolean refresh) {
        nextCursor = result.count;
        if (adapter == null) {
            adapter = new IncomeAdapter(this, result.items, listView);
            listView.setAdapter(adapter);
            updateHeader(String.valueOf(currHalo), String.valueOf(totalHalo));
        } else {
            if (refresh) {
                adapter.setData(result.items);
                updateHeader(String.valueOf(currHalo), String.valueOf(totalHalo));
            } else {
                adapter.addData(result.items);
            }
        }
        if (result.count <= 0) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("extra_title", getString(R.string.my_income));
                intent.putExtra("extra_url", "http://web.example/myprofit/" + UserSession.getUser().getUid());
                startActivity(intent);
                break;
            case R.id.history_record:
                Intent intent1 = new Intent(this, PresentRecordActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        nextCursor = 0;
        loading = true;
        PersonalHaloRequest.fetchPersonalHalo(this, nextCursor);
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            PersonalHaloRequest.fetchPersonalHalo(this, nextCursor);
        }
    }

    public void onLoadError(Long tag, String errMsg) {
        if (tag != null && tag != nextCursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        if (nextCursor == 0) {
            // first load error
            showTipDialog(R.drawable.popover_error, errMsg);
        }
    }

    public void onLoadSuccess(Long tag, ApiResult result) {
        if (tag != null && tag != nextCursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        applyResult((ContributorList) result.data,
                nextCursor == 0);
    }
}
