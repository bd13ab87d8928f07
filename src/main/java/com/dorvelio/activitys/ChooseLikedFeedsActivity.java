/*
 * Pages a grid of images fetched by ChooseLikedPicsRequest, using a feed id as the paging cursor.
 * Refresh starts from id 0, and load-more continues from the stored feedId. The static accessors
 * let LikedFeedsResponseListener read and update feedId, loader, the list, the refresh view and
 * the adapter from outside. A non-null loader marks a request in flight, so no new page is
 * requested until something calls setLoader with null.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiCallback;
import unnamed.UserImageGridAdapter;
import unnamed.BackClickListener;
import unnamed.LikedFeedsResponseListener;
import unnamed.ChooseLikedPicsRequest;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserSession;

public class ChooseLikedFeedsActivity extends SwipeBackActivity implements
        GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private UserImageGridAdapter adapter;
    /**
     * The cursor sent with the next request; the value -1 stops further loads.
     */
    private long feedId;
    /**
     * Holds the request in flight; while it is non-null loadFeeds does nothing.
     */
    private ChooseLikedPicsRequest loader;
    private User currentUser;

    // 供外部回调类访问的方法
    public static long setFeedId(ChooseLikedFeedsActivity activity, long feedId) {
        activity.feedId = feedId;
        return feedId;
    }

    public static ChooseLikedPicsRequest setLoader(ChooseLikedFeedsActivity activity, ChooseLikedPicsRequest loader) {
        activity.loader = loader;
        return loader;
    }

    public static PullToRefreshView getRefreshView(ChooseLikedFeedsActivity activity) {
        return activity.refreshView;
    }

    public static GuangquanListView getListView(ChooseLikedFeedsActivity activity) {
        return activity.listView;
    }

    public static long getFeedId(ChooseLikedFeedsActivity activity) {
        return activity.feedId;
    }

    public static UserImageGridAdapter getAdapter(ChooseLikedFeedsActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feeds);
        currentUser = UserSession.getUser();
        refreshView = (PullToRefreshView) findViewById(R.id.my_liked_feeds_refresh);
        titleView = (TitleView) findViewById(R.id.my_liked_feeds_titleview);
        listView = (GuangquanListView) findViewById(R.id.my_liked_feeds_listview);
        // leftClickListener is declared below but is a field initializer, so it is already set
        // when onCreate runs.
        titleView.setLeftBtnClick(leftClickListener);
        adapter = new UserImageGridAdapter(this, listView);
        listView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        // The first load starts from id 0, the same as a refresh.
        loadFeeds(0);
    }

    private View.OnClickListener leftClickListener = new BackClickListener(this);

    @Override
    public void onRefresh() {
        loadFeeds(0);
    }

    @Override
    public void onLoadMore() {
        loadFeeds(feedId);
    }

    /**
     * Created at construction, so each request shares this one callback bound to the activity.
     */
    private ApiCallback<ApiResult> loadCallback = new LikedFeedsResponseListener(this);

    private void loadFeeds(long nextId) {
        // Example: once feedId is -1, onLoadMore calls loadFeeds(-1) and nothing happens, while
        // onRefresh passes 0 and restarts. A refresh made while a load-more is in flight is
        // dropped.
        if (loader == null && nextId != -1) {
            feedId = nextId;
            loader = new ChooseLikedPicsRequest(loadCallback, feedId);
            loader.addToQueue();
        }
    }
}
