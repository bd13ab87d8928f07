/*
 * Shows the groups the current user follows as a paged grid, public or private depending on the
 * "group_type" extra (0 or 1). The first load, pull-to-refresh and onRefreshRequested each call
 * loadGroups with cursor 0, while reaching the bottom of the grid calls it with nextCursor. The
 * loading flag drops any new request until the API's callback sets it again through setLoading.
 * Results come back through GroupPageCallback: prepend replaces the adapter's groups, append adds
 * to them, and both store the page's lastId and switch the load-more footer. Between onCreate and
 * onDestroy, follow and unfollow events from EventBus add groups to the adapter or remove them.
 */
package com.dorvelio.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.SearchGroupActivity;
import com.dorvelio.widgets.GuangquanGridView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import de.greenrobot.event.EventBus;
import unnamed.GroupBeanFollowRequest;
import unnamed.GroupFollowEvent;
import com.dorvelio.bean.GroupBean;
import unnamed.GroupListAdapter;
import unnamed.GroupListener;
import unnamed.GroupNavigator;
import unnamed.ListLoadingView;
import unnamed.GroupPage;
import unnamed.GroupRefreshListener;
import unnamed.GroupUnfollowEvent;
import unnamed.PrivateGroupApi;
import unnamed.PublicGroupApi;
import unnamed.RefreshStarter;
import unnamed.ResultCallback;
import unnamed.ScrollToTopRunnable;
import unnamed.SearchFocusListener;
import unnamed.UserSession;

/**
 * 我关注的群列表
 */
public class MyGroupActivity extends SwipeBackActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, GuangquanGridView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener, GroupListener, GroupRefreshListener {

    private GuangquanGridView gridView;
    private PullToRefreshView refreshView;
    private GroupListAdapter adapter;

    /**
     * Read once in onCreate before initViews and left at 0 when there are no extras; it picks the
     * title, the search bar and the API that loadGroups calls.
     */
    private int groupType;      //群类型 0：公群  1：私群
    /**
     * The lastId of the latest page, passed to the next load-more call; a refresh ignores it and
     * starts from 0.
     */
    private long nextCursor;    //游标
    /**
     * Set by loadGroups and changed afterwards only through GroupPageCallback.setLoading, so while
     * it is true every loadGroups call returns at once.
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for while the grid is scrolling; onScrollStateChanged runs the
     * refresh once scrolling stops at the top.
     */
    private boolean pendingRefresh;

    private TitleView titleView;
    private RelativeLayout searchBarContainer;
    private TextView searchBar;

    /**
     * One receiver serves both the public and the private API; it tells the pages apart by
     * GroupPage type 1 or 2.
     */
    private GroupPageCallback listCallback = new GroupPageCallback();

    /**
     * Used by the inner callback; it returns null until initViews has run.
     */
    public static PullToRefreshView getRefreshView(MyGroupActivity activity) {
        return activity.refreshView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            groupType = extras.getInt("group_type");
        }
        // The order matters: initViews reads groupType, initAdapter needs the gridView that
        // initViews found, and initRefresh posts to refreshView.
        initViews();
        initAdapter();
        initRefresh();
        // Paired with unregister in onDestroy, so events reach the adapter during the whole life
        // of the activity, including while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's taps and follow toggles reach this activity only between onResume and
        // onPause.
        adapter.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter drops the unfollowed group; an event without a group is ignored.
     */
    public void onEvent(GroupUnfollowEvent event) {
        if(event.group != null) {
            adapter.removeGroup(event.group);
        }
    }

    /**
     * The adapter adds the newly followed group; an event without a group is ignored.
     */
    public void onEvent(GroupFollowEvent event) {
        if(event.group != null) {
            adapter.addGroup(event.group);
        }
    }

    private void initRefresh() {
        // The first load is handed to RefreshStarter through a post, so it runs on the UI thread
        // after onCreate has returned.
        refreshView.post(new RefreshStarter(this));
    }

    private void initAdapter() {
        // The adapter starts with no list; showFirstPage fills it when the first page arrives.
        adapter = new GroupListAdapter(this, null);
        gridView.setAdapter(adapter);
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        searchBarContainer = (RelativeLayout) findViewById(R.id.search_bar_container);
        searchBar = (TextView) findViewById(R.id.search_bar);
        searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.setOnClickListener(this);
        searchBar.setOnFocusChangeListener(new SearchFocusListener(this));

        // Type 0 shows the right title button, which opens GQAllGroupActivity, and the search bar.
        // Type 1 hides both. Any other value leaves the layout's defaults.
        if(groupType == 0){
            titleView.setTitleText(getString(R.string.public_group_title));
            titleView.findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
            searchBarContainer.setVisibility(View.VISIBLE);
            titleView.setRightBtnClick(this);
        }else if(groupType == 1){
            titleView.setTitleText(getString(R.string.private_group_title));
            titleView.findViewById(R.id.title_right_btn).setVisibility(View.GONE);
            searchBarContainer.setVisibility(View.GONE);
        }

        titleView.setLeftBtnClick(this);

        gridView = (GuangquanGridView) findViewById(R.id.list_view);
        gridView.setOnLoadingMoreListener(this);
        gridView.setOnScrollListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        refreshView.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMore() {
        // Continues from the lastId of the last page that was received.
        loadGroups(nextCursor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                startActivity(new Intent(this, GQAllGroupActivity.class));
                break;
            case R.id.search_bar:
                startActivity(new Intent(this, SearchGroupActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadGroups(long cursor) {
        // A second call while a request is running is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // Both APIs report to the same listCallback with the cursor and the session user's key.
        switch (groupType) {
            case 0:
                loadPublicGroups(cursor);
                break;
            case 1:
                loadPrivateGroups(cursor);
                break;
            default:
                break;
        }
    }

    private void loadPublicGroups(long cursor){
        PublicGroupApi.load(listCallback, cursor, UserSession.getUser().getKey());
    }

    private void loadPrivateGroups(long cursor){
        PrivateGroupApi.load(listCallback, cursor, UserSession.getUser().getKey());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first branch matches an idle grid whose first row sits exactly at the top padding,
        // so the refresh spinner and the new data appear at the top. If a refresh is pending but
        // the grid stopped lower down, the grid jumps to row 0 and ScrollToTopRunnable is posted.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && (view.getFirstVisiblePosition() == 0)
                && (view.getChildAt(0).getTop() - view.getPaddingTop() == 0)) {
            if (pendingRefresh) {
                refreshView.setRefreshing(true);
                onRefresh();
            }
        } else if (pendingRefresh
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            gridView.setSelection(0);
            gridView.post(new ScrollToTopRunnable(this));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // The flag is cleared first, so a later scroll stop does not refresh a second time.
        pendingRefresh = false;
        loadGroups(0);
    }

    // GroupListener: onGroupClicked is a tap on a circle, onGroupFollowToggled its follow toggle.
    @Override
    public void onGroupClicked(GroupBean group) {
        // Type 0 opens PublicGroupActivity with the bean as the "group" parcelable. Type 1 opens
        // through GroupNavigator with its id, its name and mode 1. Any other type does nothing.
        if(group.getType() == 0){
            Intent intent = new Intent(this,PublicGroupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("group", group);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(group.getType() == 1){
            UserSession.getUser();
            GroupNavigator.open(this, group.getGroupId(), group.getName(), 1, group);
        }
    }

    @Override
    public void onGroupFollowToggled(GroupBean group) {
        // The result goes to a GroupActionCallback, which only shows the error message and does
        // nothing on success.
        GroupBeanFollowRequest.request(new GroupActionCallback(), group);
    }

    @Override
    public void onRefreshRequested() {
        // A refresh that starts mid-scroll is deferred through pendingRefresh. Otherwise the
        // spinner is shown and page 0 loads at once.
        if(gridView.isScrolling()){
            pendingRefresh = true;
        }else{
            refreshView.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Receives the list API results on behalf of the activity and writes adapter, nextCursor and
     * loading directly.
     */
    class GroupPageCallback implements ListLoadingView<GroupPage> {
        private GroupPageCallback() {
        }

        @Override
        public void append(GroupPage data) {
            appendPage(data);
        }

        @Override
        public void prepend(GroupPage data) {
            showFirstPage(data);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // The refresh view is looked up each time and skipped while it is null.
            if (getRefreshView(MyGroupActivity.this) != null) {
                getRefreshView(MyGroupActivity.this).setRefreshing(refreshing);
            }
        }

        @Override
        public void setLoading(boolean loading) {
            MyGroupActivity.this.loading = loading;
        }

        public void showFirstPage(GroupPage page) {
            // Type 1 and type 2 pages are handled the same way and differ only in the empty-list
            // text; any other type leaves the grid unchanged.
            switch (page.getType()) {
                case 1:
                    // A fallback that builds the adapter from this page if none exists.
                    if (adapter == null) {
                        adapter = new GroupListAdapter(MyGroupActivity.this,
                                page.groups);
                        gridView.setAdapter(adapter);
                    }
                    nextCursor = page.lastId;
                    // The page replaces all groups, including any that follow events added.
                    adapter.setGroups(page.groups);
                    // 设置加载更多
                    if (page.groups.size() < 20) {
                        // A page of fewer than 20 groups, for example 12, turns load-more off. A
                        // full page of 20 keeps it on.
                        gridView.setFootViewAddMore(true, false, false);
                    } else {
                        gridView.setFootViewAddMore(true, true, false);
                    }
                    // Tested on the adapter's count after the replacement, so an empty first page
                    // shows the empty-circle footer.
                    if (adapter.getCount() <= 0) {
                        gridView.setEmptyFooterImage(
                                R.drawable.empty_circle,
                                R.string.empty_no_pub_circle);
                        gridView.setEmptyFooterVisible(true);
                    } else {
                        gridView.setEmptyFooterVisible(false);
                    }

                    break;
                case 2:
                    if (adapter == null) {
                        adapter = new GroupListAdapter(MyGroupActivity.this, page.groups);
                        gridView.setAdapter(adapter);
                    }
                    nextCursor = page.lastId;
                    adapter.setGroups(page.groups);
                    // 设置加载更多
                    if (page.groups.size() < 20) {
                        gridView.setFootViewAddMore(true, false, false);
                    } else {
                        gridView.setFootViewAddMore(true, true, false);
                    }
                    if (adapter.getCount() <= 0) {
                        gridView.setEmptyFooterImage(
                                R.drawable.empty_circle,
                                R.string.empty_no_pri_circle);
                        gridView.setEmptyFooterVisible(true);
                    } else {
                        gridView.setEmptyFooterVisible(false);
                    }
                    break;
            }
        }

        /**
         * Each page is appended before its lastId becomes the cursor. A lastId of -1 or fewer than
         * 20 groups ends paging; for example, 20 groups with lastId 57 keep load-more on and set
         * nextCursor to 57.
         */
        public void appendPage(GroupPage page) {
            switch (page.getType()) {
                case 1:
                    adapter.appendGroups(page.groups);
                    nextCursor = page.lastId;
                    if ((page == null) || (page.lastId == -1)
                            || (page.groups.size() < 20)) {
                        gridView.setFootViewAddMore(true, false, false);
                    } else {
                        gridView.setFootViewAddMore(true, true, false);
                    }
                    break;
                case 2:
                    adapter.appendGroups(page.groups);
                    nextCursor = page.lastId;
                    if ((page == null) || (page.lastId == -1)
                            || (page.groups.size() < 20)) {
                        gridView.setFootViewAddMore(true, false, false);
                    } else {
                        gridView.setFootViewAddMore(true, true, false);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the follow-toggle result; the trade key is cast to String before it is used.
     */
    class GroupActionCallback implements ResultCallback {
        private GroupActionCallback() {
        }

        @Override
        public void onErr(Object tradeKey, String message) {
            showError((String) tradeKey, message);
        }

        @Override
        public void onSuc(Object tradeKey, ApiResult result) {
            handleSuccess((String) tradeKey, result);
        }

        public void showError(String tradeKey, String message) {
            // Only the message is shown; the trade key is not used.
            showMsg(message);
        }

        public void handleSuccess(String tradeKey, ApiResult data) {
        }
    }
}
