/*
 * Lists new-friend entries page by page, with pull-to-refresh and load-more. Both paths call
 * NewFriendsRequest.requestNewFriends with the current cursor, and replies come back through onSuc
 * and onErr, which forward to handleSuccess and handleError. The loading flag allows one request
 * at a time, and refreshPending replays a refresh that was asked for while another request was
 * pending. The adapter is built from the first successful page and is registered with EventBus
 * until onDestroy.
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
import de.greenrobot.event.EventBus;
import unnamed.ItemBundle;
import unnamed.NewFriendsAdapter;
import unnamed.NewFriendsRefreshRunnable;
import unnamed.NewFriendsRequest;
import unnamed.ResultCallback;

/**
 * 新的朋友
 */

public class NewFriendsActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {
    private GuangquanListView listView;
    private TitleView titleView;
    private PullToRefreshView refreshView;
    private NewFriendsAdapter adapter;
    /**
     * Paging position: 0 asks for the first page, each reply's id becomes the next value, and -1
     * marks that no more pages exist.
     */
    private long cursor;
    private boolean loading;
    private boolean refreshPending;

    public static PullToRefreshView getRefreshView(NewFriendsActivity newFriendsActivity) {
        return newFriendsActivity.refreshView;
    }

    @Override
    public void onErr(Object flag, String msg) {
        handleError((Integer) flag, msg);
    }

    @Override
    public void onSuc(Object flag, ApiResult msg) {
        handleSuccess((Integer) flag, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        titleView = (TitleView) findViewById(R.id.newf_navbar);
        listView = (GuangquanListView) findViewById(R.id.newf_lv_list);
        refreshView = (PullToRefreshView) findViewById(R.id.newf_srl_refresh);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(this);
        refreshView.setOnRefreshListener(this);
        // The first load is queued on the view rather than run inside onCreate.
        refreshView.post(new NewFriendsRefreshRunnable(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void handleResult(ItemBundle itemBundle) {
        // a cursor of 0 means this result answers a refresh of the first page
        boolean refresh = cursor == 0;
        cursor = itemBundle.id;
        // The first reply creates the adapter, even when it answers a load-more, and wires it up
        // as the item click listener and as an EventBus subscriber.
        if (adapter == null) {
            adapter = new NewFriendsAdapter(this, itemBundle.primaryItems);
            EventBus.getDefault().register(adapter);
            listView.setOnItemClickListener(adapter);
            listView.setAdapter(adapter);
        } else {
            if (refresh) {
                adapter.setData(itemBundle.primaryItems);
            } else {
                adapter.appendData(itemBundle.primaryItems);
            }
        }
        // Example: a reply with id -1 hides the load-more footer; any other id keeps it offered.
        if (cursor == -1) {
            listView.setFootViewAddMore(false, false);
        } else {
            listView.setFootViewAddMore(true, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        super.onDestroy();
    }

    public void handleError(Integer flag, String msg) {
        loading = false;
        // When a refresh is waiting, this reply is discarded and the refresh starts now, so the
        // spinner keeps running.
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
            return;
        }
        refreshView.setRefreshing(false);
        // A failed first page shows a dialog; a failed later page only resets the footer, with its
        // second argument set to true.
        if (cursor == 0) {
            showTipDialog(R.drawable.popover_error, msg);
        } else {
            listView.setFootViewAddMore(true, true);
        }
    }

    public void handleSuccess( Integer flag, ApiResult msg) {
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
            return;
        }
        refreshView.setRefreshing(false);
        handleResult((ItemBundle) msg.data);
    }

    @Override
    public void onRefresh() {
        // A refresh asked for while a request is pending waits for that reply, which is dropped.
        if (loading) {
            refreshPending = true;
            return;
        }
        cursor = 0;
        loading = true;
        NewFriendsRequest.requestNewFriends(this, 1, cursor);
    }

    @Override
    public void onLoadMore() {
        // Ignored while any request is pending, so the same cursor is not requested twice at once.
        if (!loading) {
            loading = true;
            NewFriendsRequest.requestNewFriends(this, 1, cursor);
        }
    }
}
