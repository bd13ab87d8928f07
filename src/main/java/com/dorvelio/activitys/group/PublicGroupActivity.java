package com.dorvelio.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvelio.R;
import com.dorvelio.activitys.SelectImgActivity;
import com.dorvelio.widgets.GuangquanGridView;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.MySwitch;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiError;
import unnamed.ApiResult;
import unnamed.AppEventBus;
import unnamed.CircleEventBus;
import unnamed.FeedListType;
import unnamed.FeedLoadTask;
import unnamed.FeedPage;
import unnamed.GroupFeedAdapter;
import unnamed.GroupFollowApi;
import unnamed.GroupFollowEvent;
import unnamed.GroupInfo;
import unnamed.GroupInfoLoader;
import unnamed.GroupListListener;
import unnamed.GroupModeListener;
import unnamed.GroupOpListener;
import unnamed.GroupRefreshListener;
import unnamed.GroupTrendsAdapter;
import unnamed.RefreshRunnable;
import unnamed.ResultCallback;

/**
 * Screen for one public group: a feed list with pull-to-refresh and load-more, a follow button in
 * the title bar, and a switch between feed and trends adapters. The group comes either as a
 * "group" parcelable or is fetched by "groupid".
 */
public class PublicGroupActivity extends SwipeBackActivity implements View.OnClickListener,
        GuangquanGridView.OnLoadMoreListener, GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener, GroupListListener, GroupOpListener,
        GroupRefreshListener {
    private TitleView titleView;
    private GuangquanListView listView;
    private Button fabButton;
    private Button actionButton;
    private MySwitch modeSwitch;
    private PullToRefreshView refreshView;

    private GroupInfo group;
    private boolean loading;
    private long cursor;

    private int listType = 1;
    private GroupFeedAdapter feedAdapter;
    private GroupTrendsAdapter trendsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_group);

        // 获圈子信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            group = bundle.getParcelable("group");
            // -1 means no id was passed. When an id is present the group is fetched, and the
            // callback runs initViews again with the loaded group.
            Long groupId = bundle.getLong("groupid", -1L);
            if (groupId != -1L) {
                // load圈子信息
                showLoading();
                loadGroup(groupId);
            }
        }

        // The adapters are created inside initViews, so the bus registrations below must come
        // after it, or null would be registered.
        initViews();
        CircleEventBus.getInstance().register(feedAdapter);
        AppEventBus.getInstance().register(feedAdapter);
        AppEventBus.getInstance().register(trendsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister calls match the three register calls in onCreate. The adapters from the
        // first initViews call are the ones registered.
        AppEventBus.getInstance().unregister(feedAdapter);
        CircleEventBus.getInstance().unregister(feedAdapter);
        AppEventBus.getInstance().unregister(trendsAdapter);
    }

    private void initViews() {
        // titleview
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnClick(this);
        titleView.setRightBtnClick(this);
        actionButton = (Button) titleView.findViewById(R.id.action_btn);
        actionButton.setOnClickListener(this);

        // listview
        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        refreshView.setOnRefreshListener(this);
        listView = (GuangquanListView) findViewById(R.id.list_view);
        feedAdapter = new GroupFeedAdapter(this, this, false, listView);
        listView.setAdapter(feedAdapter);
        listView.setOnItemClickListener(feedAdapter);
        listView.setOnLoadingMoreListener(this);
        trendsAdapter = new GroupTrendsAdapter(this, listView);

        // fabbutton
        fabButton = (Button) findViewById(R.id.fab_btn);
        fabButton.setOnClickListener(this);

        // switch
        modeSwitch = (MySwitch) findViewById(R.id.switch_bar);
        modeSwitch.setOnCheckedChangeListener(new GroupModeListener(this));
    // A group passed in the intent fills the title and loads page one at once. A group fetched by
    // id gets here on the second initViews call, which builds fresh adapters and listeners.
    if (group != null) {
        titleView.setTitleText(group.getName());
        showActionButton();
        loadFeeds(0L);
    }
}

    /**
     * true shows the feed adapter and the picture thumb, false shows the trends adapter. Both
     * adapters share one list view.
     */
    private void applyListMode(boolean isFeedMode) {
        if (isFeedMode) {
            listView.setAdapter(feedAdapter);
            modeSwitch.setThumbDrawable(getResources().getDrawable(
                    R.drawable.circle_floatinglayer_picture));
        } else {
            listView.setAdapter(trendsAdapter);
            modeSwitch.setThumbDrawable(getResources().getDrawable(
                    R.drawable.circle_floatinglayer_trends));
        }
    }

    /**
     * Only one request runs at a time: loading stays true until onListLoaded or onListError. A
     * cursor of 0 means the first page, and the result handler then clears the adapter before
     * adding.
     */
    private void loadFeeds(long newCursor) {
        if (!loading && group != null) {
            loading = true;
            cursor = newCursor;
            new FeedLoadTask(this, group.getId(), newCursor, listType).execute();
        }
    }

    private void loadGroup(long groupId) {
        GroupInfoLoader.load(new GroupLoadCallback(), groupId);
    }

    private void showActionButton() {
        // The follow button only appears when the group is not joined yet. It is hidden again
        // after a follow click.
        if (!group.isJoined()) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListLoaded(FeedListType type, ApiResult rs) {
        refreshView.setRefreshing(false);
        switch (type) {
            case FEED_TIME_LINE:
                // Only code 200 is handled. On any other result, loading is not reset here, so no
                // further page can load.
                if (rs != null && rs.code == 200) {

                    // listType 1 fills the feed adapter and 2 the trends adapter. Nothing shown
                    // here changes listType from 1.
                    if (listType ==1 ) {
                        loading = false;
                        if (cursor == 0) {
                            feedAdapter.clear();
                        }
                        FeedPage pageItem = (FeedPage) rs.data;
                        feedAdapter.addItems(pageItem.getItems());
                        cursor = pageItem.getCursor();
                        // -1 as the next cursor, or a page with fewer than 20 items, counts as the
                        // last page. The load-more footer is then turned off. For example, 20
                        // items with cursor 57 keeps it on.
                        if (cursor == -1L
                                || (pageItem.getItems() == null || pageItem
                                .getItems().size() < 20)) {
                            listView.setFootViewAddMore(false, false, false);
                        } else {
                            listView.setFootViewAddMore(false, true, false);
                        }
                    }

                    if (listType ==2 ) {
                        loading = false;
                        if (cursor == 0) {
                            trendsAdapter.clear();
                        }
                        FeedPage pageItem = (FeedPage) rs.data;
                        trendsAdapter.addItems(pageItem.getItems());
                        cursor = pageItem.getCursor();
                        if (cursor == -1L
                                || (pageItem.getItems() == null || pageItem
                                .getItems().size() < 20)) {
                            listView.setFootViewAddMore(false, false, false);
                        } else {
                            listView.setFootViewAddMore(false, true, false);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onListError(FeedListType type, ApiError error) {
        // Reset so the next refresh or load-more can run. No message is shown.
        loading = false;

        refreshView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_btn:
                // 选择图片
                Intent selectImg = new Intent(this,SelectImgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("group", group);
                selectImg.putExtras(bundle);
                startActivity(selectImg);
                overridePendingTransition(R.anim.activity_bottom_in, 0);

                break;
            case R.id.title_right_btn:
                Intent groupinfo =new Intent(this, GroupInfoActivitys.class);
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("group", group);
                groupinfo.putExtras(bundle1);

                startActivity(groupinfo);
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.action_btn:
                // The UI is updated before the server answers: status 1, the button hidden and a
                // follow event posted. The error callback only shows the button again.
                group.setStatus(1);
                GroupFollowApi.follow(new GroupActionCallback(), group);
                actionButton.setVisibility(View.GONE);
                AppEventBus.getInstance().post(new GroupFollowEvent(group));
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadMore() {
        // -1 marks the end of the list.
        if (cursor != -1L) {
            loadFeeds(cursor);
        }
    }

    class GroupLoadCallback implements ResultCallback {

        private GroupLoadCallback() {
        }

        @Override
        public void onErr(Object t, String msg) {
            // The callback passes the result through an Object, and here it is cast to GroupInfo.
            onGroupError((GroupInfo) t, msg);
        }

        @Override
        public void onSuc(Object t, ApiResult result) {
            onGroupLoaded((GroupInfo) t, result);
        }

        public void onGroupError(GroupInfo t, String msg) {
            dismissLoading();
            group = t;
            showMsg(msg);
        }

        public void onGroupLoaded(GroupInfo t, ApiResult result) {
            dismissLoading();
            group = t;
            initViews();
        }
    }

    class GroupActionCallback implements ResultCallback {

        private GroupActionCallback() {
        }

        @Override
        public void onErr(Object t, String msg) {
            // For follow actions the result object is cast to String.
            onActionError((String) t, msg);
        }

        @Override
        public void onSuc(Object t, ApiResult result) {
            onActionSuccess((String) t, result);
        }

        public void onActionError(String t, String msg) {
            showMsg(msg);
            actionButton.setVisibility(View.VISIBLE);
        }

        public void onActionSuccess(String t, ApiResult result) {

        }
    }

    @Override
    public void onRefresh() {
        // 加载圈子动态

        loadFeeds(0L);

    }

    @Override
    public void onOpenGroup(GroupInfo g) {
        Intent intent = new Intent(
                this,
                PublicGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", g);
        intent.putExtras(bundle);

        startActivity(intent);
    }


    @Override
    public void onFollowGroup(GroupInfo g) {
        GroupFollowApi.follow(new GroupActionCallback(), g);
    }

    @Override
    public void onRefreshDone() {
        // The refresh end is run on the view's message queue, not called directly.
        refreshView.post(new RefreshRunnable(this));
    }
}
