/*
 * Screen showing a single, unpaged list of new-friend entries. onCreate disables the footer and
 * posts a refresh task. onRefresh calls NewFriendsRequest, and a successful reply feeds the
 * secondaryItems of an ItemBundle into FriendListAdapter, which also handles item clicks and
 * receives EventBus events while the screen exists.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AddFriendsRefreshTask;
import unnamed.ApiResult;
import de.greenrobot.event.EventBus;
import unnamed.FriendListAdapter;
import unnamed.ItemBundle;
import unnamed.NewFriendsRequest;
import unnamed.ResultCallback;

public class AddFriendsActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, PullToRefreshView.OnRefreshListener {

    /**
     * Public so code outside the class can read or set it; here it is only ever cleared.
     */
    public boolean loading;

    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private TitleView titleView;

    private FriendListAdapter adapter;

    public static PullToRefreshView getRefreshView(AddFriendsActivity activity) {
        return activity.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        // Reply tags are cast to Integer, unlike the Long tags on the other list screens.
        onLoadError((Integer) tag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult resp) {
        onLoadSuccess((Integer) tag, resp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        listView = (GuangquanListView) findViewById(R.id.addf_lv_list);
        refreshView = (PullToRefreshView) findViewById(R.id.addf_srl_refresh);
        titleView = (TitleView) findViewById(R.id.addf_nav_bar);
        listView.setFootViewAddMore(false, false);
        refreshView.setOnRefreshListener(this);
        titleView.setLeftBtnClick(this);
        refreshView.post(new AddFriendsRefreshTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * On the first reply the adapter is created and registered with EventBus once; later replies
     * only swap its items, so there is never a second registration.
     */
    private void showData(ItemBundle resp) {
        if (adapter == null) {
            adapter = new FriendListAdapter(this, resp.secondaryItems);
            EventBus.getDefault().register(adapter);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        } else {
            adapter.updateItems(resp.secondaryItems);
        }
    }

    public void onLoadSuccess(Integer tag, ApiResult resp) {
        loading = false;
        refreshView.setRefreshing(false);
        showData((ItemBundle) resp.data);
    }

    /**
     * Errors are ignored, so the refresh indicator is not cleared here.
     */
    public void onLoadError(Integer time, String msg) {
    }

    @Override
    public void onRefresh() {
        // Always requests from position 0, so each refresh reloads the whole list.
        NewFriendsRequest.requestNewFriends(this, 0, 0L);
    }

    @Override
    protected void onDestroy() {
        // Unregistering the adapter registered in showData keeps EventBus from holding a reference
        // to it after the screen is gone; the null check covers screens that never got a reply.
        if (adapter != null)
            EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }
}
