/*
 * Shows a paged list of the images the current user liked, with pull-to-refresh and load-more both
 * routed to loadFeeds. Only one MyLikedPicsRequest can be pending: loadFeeds does nothing while
 * feedsLoader is non-null or lastId is -1. Requests stay blocked until feedsLoader is set back to
 * null through setFeedsLoader. lastId is the page cursor passed to each request.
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
import unnamed.MyLikedPicsRequest;
import unnamed.MyLikedFeedsBackListener;
import unnamed.MyLikedFeedsResponseListener;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserSession;

public class MyLikedFeedsActivity extends SwipeBackActivity
        implements GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private GuangquanListView listView;
    private UserImageGridAdapter adapter;
    private PullToRefreshView refreshView;
    private MyLikedPicsRequest feedsLoader;
    /**
     * 0 asks for the first page; -1 blocks every further load, including a refresh.
     */
    private long lastId;
    private User currentUser;
    private View.OnClickListener backClickListener =new MyLikedFeedsBackListener(this);
    private ApiCallback<ApiResult> loadCallback=new MyLikedFeedsResponseListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feeds);
        currentUser = UserSession.getUser();
        refreshView = (PullToRefreshView) findViewById(R.id.my_liked_feeds_refresh);
        titleView = (TitleView) findViewById(R.id.my_liked_feeds_titleview);
        listView = (GuangquanListView) findViewById(R.id.my_liked_feeds_listview);
        titleView.setLeftBtnClick(backClickListener);
        adapter = new UserImageGridAdapter(this,listView);
        listView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        loadFeeds(0L);
    }

    /**
     * The cursor is stored before the request is built, so a refresh resets lastId to 0.
     */
    private void loadFeeds(long reloadLastId){
        if(feedsLoader!=null||lastId==-1)return;
        lastId=reloadLastId;
        feedsLoader=new MyLikedPicsRequest(loadCallback,lastId);
        feedsLoader.addToQueue();
    }

    // Accessors used by the response listener
    public static MyLikedPicsRequest setFeedsLoader(MyLikedFeedsActivity activity, MyLikedPicsRequest loader) {
        activity.feedsLoader = loader;
        return loader;
    }

    public static PullToRefreshView getRefreshView(MyLikedFeedsActivity activity) {
        return activity.refreshView;
    }

    public static GuangquanListView getListView(MyLikedFeedsActivity activity) {
        return activity.listView;
    }

    public static UserImageGridAdapter getAdapter(MyLikedFeedsActivity activity) {
        return activity.adapter;
    }

    public static long getLastId(MyLikedFeedsActivity activity) {
        return activity.lastId;
    }

    /**
     * Returns the stored value so it can be used within an expression.
     */
    public static long setLastId(MyLikedFeedsActivity activity, long lastId) {
        activity.lastId = lastId;
        return lastId;
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is pending or once lastId is -1.
        loadFeeds(0);
    }

    @Override
    public void onLoadMore() {
        loadFeeds(lastId);
    }
}
