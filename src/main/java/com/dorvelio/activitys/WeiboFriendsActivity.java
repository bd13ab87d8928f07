/*
 * Shows a paged list of Weibo friends with pull-to-refresh and load-more, each page requested by
 * WeiboFriendsRequest from the lastId cursor. Replies come back through a FriendsCallback, which
 * exposes the spinner and loading flag and either replaces or extends the adapter contents. A
 * refresh requested through refresh() while the list is scrolling is held in pendingRefresh and
 * carried out once scrolling stops, after the list returns to the top. The adapter is subscribed
 * to EventBus only between onResume and onPause.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import de.greenrobot.event.EventBus;
import unnamed.ListLoadingView;
import unnamed.PagedList;
import unnamed.Refreshable;
import unnamed.WeiboFriendsAdapter;
import unnamed.WeiboFriendsRefreshTask;
import unnamed.WeiboFriendsReloadTask;
import unnamed.WeiboFriendsRequest;

public class WeiboFriendsActivity extends SwipeBackActivity implements Refreshable, View.OnClickListener,
        AbsListView.OnScrollListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

    private PullToRefreshView refreshView;

    private TitleView titleBar;
    private GuangquanListView listView;

    /**
     * Set when refresh() arrives mid-scroll; cleared by onRefresh.
     */
    private boolean pendingRefresh;
    /**
     * Written only through FriendsCallback.setLoading, and it guards onLoadMore.
     */
    private boolean loading;
    private long lastId;

    private WeiboFriendsAdapter adapter;

    public static PullToRefreshView getRefreshView(WeiboFriendsActivity parent) {
        return parent.refreshView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initViews();
        scheduleRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (TitleView) findViewById(R.id.title_view);
        titleBar.setLeftBtnClick(this);
        titleBar.setTitleText(getString(R.string.weibo_friends_title));

        listView = (GuangquanListView) findViewById(R.id.list_view);
        listView.setOnLoadingMoreListener(this);
        listView.setOnScrollListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        refreshView.setOnRefreshListener(this);

        adapter = new WeiboFriendsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the adapter gets events only while the screen
        // is in the foreground.
        EventBus.getDefault().register(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(adapter);
    }

    private void scheduleRefresh() {
        refreshView.post(new WeiboFriendsRefreshTask(this));
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loadFriends();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Each request gets a new instance, but every instance writes the outer activity's adapter,
     * cursor and flags.
     */
    public class FriendsCallback implements ListLoadingView<PagedList> {

        @Override
        public void append(PagedList paged) {
            appendFriends(paged);
        }

        @Override
        public void prepend(PagedList paged) {
            replaceFriends(paged);
        }

        @Override
        public void setRefreshing(boolean status) {
            if (getRefreshView(WeiboFriendsActivity.this) != null)
                getRefreshView(WeiboFriendsActivity.this).setRefreshing(status);
        }

        @Override
        public void setLoading(boolean status) {
            loading = status;
        }

        public void replaceFriends(PagedList page) {
            if (adapter == null) {
                adapter = new WeiboFriendsAdapter(WeiboFriendsActivity.this);
                listView.setAdapter(adapter);
            }

            lastId = page.lastId;
            adapter.clear();
            adapter.addAll(page.items);
            // A first page with fewer than 4 items hides the load-more footer.
            if (page.items.size() < 4) {
                listView.setFootViewAddMore(true, false, false);
            } else {
                listView.setFootViewAddMore(true, true, false);
            }
        }

        public void appendFriends(PagedList page) {
            adapter.addAll(page.items);
            lastId = page.lastId;
            // The end is reached when the cursor is -1 or the page has fewer than 20 items. For
            // example, 20 items with lastId 88 keep the footer offering more.
            if (page == null || page.lastId == -1 || page.items.size() < 20) {
                listView.setFootViewAddMore(true, false, false);
            } else {
                listView.setFootViewAddMore(true, true, false);
            }
        }

        public void onError(String errMsg) {
            dismissLoading();
            showErrMsg(errMsg);
        }
    }

    private void loadFriends() {
        WeiboFriendsRequest.execute(new FriendsCallback(), lastId);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // If the list is idle with the first row flush against the top padding, a deferred refresh
        // runs now. If it is idle anywhere else with a refresh pending, the list jumps to the top
        // and posts WeiboFriendsReloadTask to follow up.
        if (scrollState == SCROLL_STATE_IDLE && absListView.getFirstVisiblePosition() == 0
                && absListView.getChildAt(0).getTop() - absListView.getPaddingTop() == 0) {
            if (pendingRefresh) {
                refreshView.setRefreshing(true);
                onRefresh();
            }
        } else if (pendingRefresh && scrollState == SCROLL_STATE_IDLE) {
            listView.setSelection(0);
            listView.post(new WeiboFriendsReloadTask(this));
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // This method is required by the listener, but we don't use it.
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the request start from the first page.
        lastId = 0l;
        pendingRefresh = false;
        loadFriends();
    }

    @Override
    public void refresh() {
        // A refresh during scrolling is deferred to onScrollStateChanged; otherwise the spinner is
        // shown and the load starts now.
        if (listView.isScrolling()) {
            pendingRefresh = true;
        } else {
            refreshView.setRefreshing(true);
            onRefresh();
        }
    }
}
