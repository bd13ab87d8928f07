/*
 * Shows the newest users in a paged list, using the last user id as the page key. loadUsers sends
 * a LastUserRequest whose reply goes to LastUserResponseListener. The static getters and setters
 * give code outside the class the views, the adapter, lastUserId and the loader. A non-null loader
 * marks a pending request, so no new one starts until it is set back to null through setLoader.
 * The adapter handles item clicks and is registered with EventBus for the activity's lifetime.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.LastUserRequest;
import de.greenrobot.event.EventBus;
import unnamed.LastUserResponseListener;
import unnamed.BackClickListener;
import unnamed.UserListAdapter;
import unnamed.ApiResult;
import unnamed.ApiCallback;

/**
 * 最新加入用户页
 */
public class LastUserListActivity extends SwipeBackActivity implements
        GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private UserListAdapter adapter;

    private long lastUserId = 0;
    private LastUserRequest loader;
    private View emptyView;

    /**
     * Returns the assigned value, as an assignment expression does.
     */
    public static long setLastUserId(LastUserListActivity me, long value) {
        return me.lastUserId = value;
    }

    public static LastUserRequest setLoader(LastUserListActivity me, LastUserRequest value) {
        return me.loader = value;
    }

    public static PullToRefreshView getRefreshView(LastUserListActivity me) {
        return me.refreshView;
    }

    public static GuangquanListView getListView(LastUserListActivity me) {
        return me.listView;
    }

    public static long getLastUserId(LastUserListActivity me) {
        return me.lastUserId;
    }

    public static UserListAdapter getAdapter(LastUserListActivity me) {
        return me.adapter;
    }

    public static View getEmptyView(LastUserListActivity me) {
        return me.emptyView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);
        titleView = (TitleView) findViewById(R.id.list_user_title);
        refreshView = (PullToRefreshView) findViewById(R.id.list_user_refresh_layout);
        listView = (GuangquanListView) findViewById(R.id.list_user_listview);
        emptyView = findViewById(R.id.list_user_empty_view);

        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(backClickListener);
        titleView.setTitleText("最新加入");

        loadUsers(0);
        EventBus.getDefault().register(adapter);
    }

    /**
     * Field initializers run when the activity is constructed, so the listener exists before
     * onCreate calls loadUsers.
     */
    private ApiCallback<ApiResult> callback = new LastUserResponseListener(this);

    /**
     * An id of -1 sends nothing and only turns the footer off. Otherwise a request is sent only
     * when none is pending, and the id is stored first. Example: a refresh passes 0 for a fresh
     * list, and load-more passes the stored lastUserId. Any call made while a request is pending
     * is dropped, refreshes included.
     */
    private void loadUsers(long lid) {
        if (lid == -1) {
            listView.setFootViewAddMore(false, false);

        } else if (loader == null) {
            lastUserId = lid;
            loader = new LastUserRequest(callback, lastUserId);
            loader.send();
        }
    }

    @Override
    public void onRefresh() {
        loadUsers(0);
    }

    @Override
    public void onLoadingMore() {
        loadUsers(lastUserId);
    }

    /**
     * Created at construction like the callback, so it is ready when onCreate hands it to the
     * title view.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown, matching the register call in onCreate.
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }
}
