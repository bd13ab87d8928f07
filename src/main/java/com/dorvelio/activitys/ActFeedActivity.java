/*
 * Shows a paged feed for an activity, or for one topic inside it when a topic id is present, with
 * pull-to-refresh and load-more. onCreate restores the ids from saved state or the launching
 * intent and then posts a refresh task, unless the activity id is 0. onRefresh and onLoadingMore
 * send one request each through ActivityFeedApi or TopicFeedApi, and the reply comes back through
 * onSuc or onErr. The pageCursor field is shared by every step: 0 marks a first-page load whose
 * result replaces the list, and any other value means the result is appended. The loading flag
 * keeps load-more from stacking requests.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ActivityFeedApi;
import unnamed.ActFeedRefreshTask;
import unnamed.FeedAdapter;
import unnamed.FeedPage;
import unnamed.ApiResult;
import unnamed.ActFeedResponse;
import unnamed.ResultCallback;
import unnamed.TopicFeedApi;

/**
 * 活动和话题页Activity
 */
public class ActFeedActivity extends SwipeBackActivity implements
        View.OnClickListener, GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener, ResultCallback {

    private TitleView titleView;
    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private FeedAdapter adapter;

    /** 活动ID */
    private long activityId;
    /** 话题ID */
    private String tid;
    private String name;

    /** 翻页游标 */
    private long pageCursor;
    /** 是否有正在加载的请求 */
    private boolean loading;

    /**
     * Static accessor that gives code outside the class the pull-to-refresh view.
     */
    public static PullToRefreshView getRefreshView(ActFeedActivity me) {
        return me.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        // The tag is cast to Long, so a reply tagged with any other type throws ClassCastException
        // here.
        Long originTag = (Long) tag;
        handleError(originTag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult source) {
        Long originTag = (Long) tag;
        handleResponse(originTag, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regions);
        listView = (GuangquanListView)findViewById(R.id.regions_lv_list);
        refreshView = (PullToRefreshView)findViewById(R.id.regions_srl_refresh);
        titleView = (TitleView)findViewById(R.id.regions_nav_bar);

        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(this);

        // On recreation the ids come from the bundle written by onSaveInstanceState, under the
        // same keys; otherwise they come from the intent extras.
        if (savedInstanceState != null) {
            activityId = savedInstanceState.getLong("extra_activity_id");
            tid = savedInstanceState.getString("extra_tid");
            name = savedInstanceState.getString("name");
        } else {
            // A missing extra gives 0, which the check below treats as no activity.
            activityId = getIntent().getLongExtra("extra_activity_id", 0);
            tid = getIntent().getStringExtra("extra_tid");
            name = getIntent().getStringExtra("name");
        }

        titleView.setTitleText(name);

        // With no activity id no request is made and only the error dialog is shown.
        if (activityId == 0) {
            // 活动ID为空直接给出提示
            showTipDialog(R.drawable.popover_error, R.string.err_activity);
        } else {
            // 刷新列表
            refreshView.post(new ActFeedRefreshTask(this));
        }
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
     * Takes the next-page cursor from the result first. The adapter is created lazily on the first
     * result and attached to the list. Later results either clear and refill it or append to it,
     * depending on clear. A null item list adds nothing but still updates the cursor and footer.
     */
    public void showFeed(final FeedPage result, boolean clear) {
        // 翻页游标
        pageCursor = result.getCursor();

        if (adapter == null) {
            adapter = new FeedAdapter(this, null, true, listView);

            if (result.getItems() != null) {
                adapter.addItems(result.getItems());
            }

            listView.setAdapter(adapter);
        } else {
            if (clear) {
                adapter.clearItems();
            }

            if (result.getItems() != null) {
                adapter.addItems(result.getItems());
            }
        }

        // 控制加载下一页
        if (result.getCursor() == -1) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    /**
     * Both outcomes reset loading and stop the spinner. A failed first page (cursor still 0) gets
     * a dialog. A failed later page only switches the footer to its error state, so the rows
     * already shown stay.
     */
    public void handleError(Long tag, String msg) {
        loading = false;
        refreshView.setRefreshing(false);

        if (pageCursor == 0) {
            // 显示错误提示
            showTipDialog(R.drawable.popover_error, msg);
        } else {
            listView.setFootViewAddMore(false, true, true);
        }
    }

    public void handleResponse(Long tag, final ApiResult source) {
        loading = false;
        refreshView.setRefreshing(false);

        // pageCursor still holds the cursor sent with this request, because only showFeed changes
        // it. Example: a refresh sends 0, so the reply replaces the list and stores a cursor such
        // as 20. The next load-more sends 20, and its reply is appended.
        ActFeedResponse response = (ActFeedResponse) source.data;
        if (pageCursor == 0) {
            showFeed(response.getFeedPage(), true);
        } else {
            showFeed(response.getFeedPage(), false);
        }
    }

    @Override
    public void onRefresh() {
        // 缓存请求的游标
        pageCursor = 0;
        // 标识正在加载
        loading = true;

        // An empty or null topic id selects the activity feed. Otherwise the topic feed is used,
        // which takes the cursor before the activity id.
        if (TextUtils.isEmpty(tid)) {
            ActivityFeedApi.request(this, activityId, pageCursor);
        } else {
            TopicFeedApi.request(this, pageCursor, activityId, tid);
        }
    }

    @Override
    public void onLoadingMore() {
        // A load-more arriving while another request is pending is dropped. onRefresh does not
        // check this flag and always sends.
        if (loading) {
            return;
        }

        // 标识正在加载
        loading = true;

        if (TextUtils.isEmpty(tid)) {
            ActivityFeedApi.request(this, activityId, pageCursor);
        } else {
            TopicFeedApi.request(this, pageCursor, activityId, tid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys that onCreate reads back.
        outState.putLong("extra_activity_id", activityId);
        outState.putString("extra_tid", tid);
        outState.putString("name", name);
        super.onSaveInstanceState(outState);
    }
}
