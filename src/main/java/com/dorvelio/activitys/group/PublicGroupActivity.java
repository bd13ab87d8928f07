/*
 * Shows one group's posts as a pull-to-refresh list loaded page by page, which a switch flips
 * between a pictures adapter and a trends adapter. The group arrives in one of two ways: as a
 * parcelable extra, which fills the screen at once, or as an id, which is fetched from the server
 * and then rebuilds the views through initViews. loadFeeds is the only place a FeedLoadTask
 * starts; it marks loading, and onListLoaded or onListError clear that mark, so at most one page
 * load runs at a time. The cursor field carries each page's next-page id to the following request,
 * and the follow button updates the screen before the server answers.
 */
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

import com.android.volley.VolleyError;
import com.dorvelio.bean.GroupBean;
import unnamed.ApiAction;
import unnamed.ApiResult;
import de.greenrobot.event.EventBus;
import unnamed.FeedList;
import unnamed.FeedLoadTask;
import unnamed.GroupFeedAdapter;
import unnamed.GroupBeanFollowRequest;
import unnamed.GroupFollowEvent;
import unnamed.GroupInfoRequest;
import unnamed.GroupModeListener;
import unnamed.GroupOpListener;
import unnamed.GroupRefreshListener;
import unnamed.GroupTrendsAdapter;
import unnamed.RefreshRunnable;
import unnamed.ResultCallback;

/**
 * Acts as its own listener for clicks, list paging, pull-to-refresh, group operations and refresh
 * requests, so all these callbacks share the fields below.
 */
public class PublicGroupActivity extends SwipeBackActivity implements View.OnClickListener,
        GuangquanGridView.OnLoadMoreListener, GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener, GroupOpListener,
        GroupRefreshListener {
    private TitleView titleView;
    private GuangquanListView listView;
    private Button fabButton;
    private Button actionButton;
    private MySwitch modeSwitch;
    private PullToRefreshView refreshView;

    /**
     * The group on show; it stays null until it arrives by extra or from the server, and while it
     * is null loadFeeds does nothing.
     */
    private GroupBean group;
    /**
     * True from the start of a page load until onListLoaded or onListError; loadFeeds refuses to
     * start another load while it is set.
     */
    private boolean loading;
    /**
     * Holds the cursor of the page last requested, then, once a page arrives, the id the server
     * gives for the next page; 0 asks for the first page and -1 means no more pages follow.
     */
    private long cursor;

    /**
     * 1 shows the pictures (feed adapter) and 2 the trends; it is sent with every FeedLoadTask and
     * picks the adapter that a loaded page fills.
     */
    private int listType = 1;
    private GroupFeedAdapter feedAdapter;
    private GroupTrendsAdapter trendsAdapter;

    /**
     * Lets code outside the class reach the private refresh view of a given activity.
     */
    public static PullToRefreshView getRefreshView(PublicGroupActivity activity) {
        return activity.refreshView;
    }

    /** For the mode switch: true shows the pictures, false the trends. */
    public static void showListMode(PublicGroupActivity activity, boolean isFeedMode) {
        activity.applyListMode(isFeedMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_group);

        // 获圈子信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            group = bundle.getParcelable("group");
            // -1 is the default for a missing id, and only a real id triggers the server load,
            // which may run even when a group also came as an extra.
            Long groupId = bundle.getLong("groupid", -1L);
            if (groupId != -1L) {
                // load圈子信息
                showLoading();
                loadGroup(groupId);
            }
        }

        // The adapters are created inside initViews, so the bus registrations below must come
        // after it, or null would be registered. The bus refuses a second registration of the
        // same adapter, so each is registered once.
        initViews();
        EventBus.getDefault().register(feedAdapter);
        EventBus.getDefault().register(trendsAdapter);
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
        // The unregister calls match the latest register calls. The adapters from the
        // latest initViews call are the ones registered.
        EventBus.getDefault().unregister(feedAdapter);
        EventBus.getDefault().unregister(trendsAdapter);
    }

    /**
     * Looks up all views, creates fresh adapters and wires the listeners. When it runs again after
     * the group loads, it replaces both adapters, so earlier items are dropped and the new
     * adapters must be registered with the bus. With a known group it also sets the title, may
     * show the follow button and loads the first page.
     */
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
        // The trends adapter is only built here; applyListMode is what puts it on the list.
        trendsAdapter = new GroupTrendsAdapter(this, listView);

        // fabbutton
        fabButton = (Button) findViewById(R.id.fab_btn);
        fabButton.setOnClickListener(this);

        // switch
        modeSwitch = (MySwitch) findViewById(R.id.switch_bar);
        modeSwitch.setOnCheckedChangeListener(new GroupModeListener(this));
    // Without a group the list stays empty until GroupLoadCallback calls this method again.
    if (group != null) {
        titleView.setTitleText(group.getName());
        showActionButton();
        loadFeeds(0L);
    }
}

    /**
     * Swaps the list adapter and the switch thumb, then asks for the first page of the new type
     * through loadFeeds, which does not start it while another load is running.
     */
    private void applyListMode(boolean isFeedMode) {
        listType = isFeedMode ? 1 : 2;
        if (isFeedMode) {
            listView.setAdapter(feedAdapter);
            modeSwitch.setThumbDrawable(getResources().getDrawable(
                    R.drawable.circle_floatinglayer_picture));
        } else {
            listView.setAdapter(trendsAdapter);
            modeSwitch.setThumbDrawable(getResources().getDrawable(
                    R.drawable.circle_floatinglayer_trends));
        }
        loadFeeds(0L);
    }

    /**
     * newCursor is recorded before the task starts so onListLoaded can tell a first page (cursor
     * 0, adapter cleared) from a later one.
     */
    private void loadFeeds(long newCursor) {
        if (!loading && group != null) {
            loading = true;
            cursor = newCursor;
            new FeedLoadTask(this, group.getGroupId(), newCursor, listType).execute();
        }
    }

    private void loadGroup(long groupId) {
        GroupInfoRequest.request(new GroupLoadCallback(), groupId);
    }

    /**
     * Only shows the follow button, for a group not yet followed; hiding it is left to onClick
     * after a follow.
     */
    private void showActionButton() {
        if (!group.isFollow()) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListLoaded(ApiAction type, ApiResult rs) {
        // Stops the pull-to-refresh spinner for every result, whatever its action.
        refreshView.setRefreshing(false);
        switch (type) {
            case FEED_TIME_LINE:
                // Only code 200 is handled. loading is reset on any result, so the next page can
                // load.
                loading = false;
                if (rs != null && rs.code == 200) {

                    // listType 1 fills the feed adapter and 2 the trends adapter. The mode switch
                    // sets listType.
                    if (listType ==1 ) {
                        loading = false;
                        // A request made from cursor 0 replaces the list instead of adding to it.
                        if (cursor == 0) {
                            feedAdapter.clear();
                        }
                        FeedList pageItem = (FeedList) rs.data;
                        feedAdapter.addItems(pageItem.getFeeds());
                        cursor = pageItem.getId();
                        // Example: a page of 20 feeds with next id 345 keeps the second footer
                        // flag true, and the next onLoadMore asks for cursor 345. A page of 12
                        // feeds, a null list or id -1 sets the flag false.
                        if (cursor == -1L
                                || (pageItem.getFeeds() == null || pageItem
                                .getFeeds().size() < 20)) {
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
                        FeedList pageItem = (FeedList) rs.data;
                        trendsAdapter.addItems(pageItem.getFeeds());
                        cursor = pageItem.getId();
                        if (cursor == -1L
                                || (pageItem.getFeeds() == null || pageItem
                                .getFeeds().size() < 20)) {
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
    public void onListError(ApiAction type, VolleyError error) {
        // Clears the load mark so a refresh or the next page can try again; the list keeps what it
        // already shows.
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
                // The info screen also gets the group under the "group" key.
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
                // The UI is updated before the server answers: followed, the button hidden and a
                // follow event posted. The error callback only shows the button again. The request
                // sends the bean's follow flag, so it is set here.
                group.setFollow(1);
                GroupBeanFollowRequest.request(new GroupActionCallback(), group);
                actionButton.setVisibility(View.GONE);
                EventBus.getDefault().post(new GroupFollowEvent(group));
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadMore() {
        // -1 means the last page has arrived; any other value is the next page's id set by
        // onListLoaded.
        if (cursor != -1L) {
            loadFeeds(cursor);
        }
    }

    /**
     * Receives the group fetched by id from onCreate. On either outcome it closes the loading view
     * and stores the bean the request hands back.
     */
    class GroupLoadCallback implements ResultCallback {

        private GroupLoadCallback() {
        }

        @Override
        public void onErr(Object t, String msg) {
            // The callback passes the result through an Object, and here it is cast to GroupBean.
            onGroupError((GroupBean) t, msg);
        }

        @Override
        public void onSuc(Object t, ApiResult result) {
            onGroupLoaded((GroupBean) t, result);
        }

        public void onGroupError(GroupBean t, String msg) {
            dismissLoading();
            // The bean passed with the error replaces the current group, including one that came
            // from the extras.
            group = t;
            showMsg(msg);
        }

        public void onGroupLoaded(GroupBean t, ApiResult result) {
            dismissLoading();
            group = t;
            // A reply after the screen closed registers no adapters that onDestroy has passed.
            if (isFinishing()) {
                return;
            }
            // The old adapters leave the bus before initViews replaces them, and the new ones join
            // it afterwards.
            EventBus.getDefault().unregister(feedAdapter);
            EventBus.getDefault().unregister(trendsAdapter);
            initViews();
            EventBus.getDefault().register(feedAdapter);
            EventBus.getDefault().register(trendsAdapter);
        }
    }

    /**
     * Handles follow requests from the title action button and from onFollowGroup. On error it
     * shows the message and makes the follow button visible again; on success it does nothing.
     */
    class GroupActionCallback implements ResultCallback {

        private GroupActionCallback() {
        }

        @Override
        public void onErr(Object t, String msg) {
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
    public void onOpenGroup(GroupBean g) {
        // Opens another copy of this screen with the chosen group as its extra, so the new screen
        // fills at once without a server load.
        Intent intent = new Intent(
                this,
                PublicGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", g);
        intent.putExtras(bundle);

        startActivity(intent);
    }


    @Override
    public void onFollowGroup(GroupBean g) {
        // Sends the follow with no early change to the screen; a failure still shows this screen's
        // follow button through GroupActionCallback.
        GroupBeanFollowRequest.request(new GroupActionCallback(), g);
    }

    @Override
    public void onRefreshRequested() {
        // Posting to the refresh view queues the runnable on the UI thread behind pending work
        // instead of running it now.
        refreshView.post(new RefreshRunnable(this));
    }
}
