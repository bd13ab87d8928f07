/*
 * Screen showing a paged grid of items for one activity region, identified by an activity id and
 * tag taken from the saved state or the launching intent. A pull-to-refresh or a scroll to the
 * list end calls HotUserListRequest with the current cursor. Results return through onSuc/onErr
 * with the request tag cast to Long. A reply is applied only if that tag still equals the cursor,
 * and showPage then advances the cursor to the page's lastId.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ActRegionRefreshTask;
import unnamed.ApiResult;
import unnamed.HotUserListRequest;
import unnamed.ItemGridAdapter;
import unnamed.ItemPage;
import unnamed.ResultCallback;
import unnamed.UserSession;

public class ActRegionActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {

    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private TitleView titleView;
    private LikesView likesView;

    private ItemGridAdapter adapter;
    /**
     * True while a request started by onRefresh or onLoadingMore is outstanding; it stops
     * onLoadingMore from issuing duplicates.
     */
    private boolean loading;
    /**
     * Paging position sent with each request: 0 means the first page, and afterwards it is the
     * lastId of the last shown page.
     */
    private long cursor;
    private long activityId;
    private String tag, name, extraTag;

    /**
     * Static accessor giving the refresh task posted from onCreate access to this private view.
     */
    public static PullToRefreshView getRefreshView(ActRegionActivity activity) {
        return activity.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        // The tag must be a Long or null, or the cast throws.
        onLoadError((Long) tag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult resp) {
        onLoadSuccess((Long) tag, resp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        listView = (GuangquanListView) findViewById(R.id.topic_list);
        refreshView = (PullToRefreshView) findViewById(R.id.region_srl_refresh);
        titleView = (TitleView) findViewById(R.id.region_nav_bar);
        likesView = (LikesView) findViewById(R.id.like_anim_view);
        listView.setOnLoadingMoreListener(this);
        refreshView.setOnRefreshListener(this);
        titleView.setLeftBtnClick(this);
        findViewById(R.id.join_activity).setOnClickListener(this);
        // Saved state takes precedence, so a recreated screen keeps the same region even if the
        // intent differs.
        if (savedInstanceState != null) {
            activityId = savedInstanceState.getLong("activity_id");
            tag = savedInstanceState.getString("tag");
            name = savedInstanceState.getString("name");
            extraTag = savedInstanceState.getString("extra_tag");
        } else {
            activityId = getIntent().getLongExtra("activity_id", 0);
            tag = getIntent().getStringExtra("tag");
            name = getIntent().getStringExtra("name");
            extraTag = getIntent().getStringExtra("extra_tag");
        }
        // A missing id (0) or an empty tag means there is nothing to load; an error dialog is
        // shown instead of starting a refresh.
        if (activityId == 0 || TextUtils.isEmpty(tag)) {
            showTipDialog(R.drawable.popover_error, R.string.err_region, true);
        } else {
            titleView.setTitleText(name);
            // Posting defers the initial refresh until the refresh view has been laid out.
            refreshView.post(new ActRegionRefreshTask(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.pb_tip:
                onLoadingMore();
                break;
            case R.id.join_activity:
            {
                Intent aIntent = new Intent(this, H5Activity.class);
                // The signup page URL carries the activity id and the current user's uid as query
                // parameters.
                aIntent.putExtra("extra_url", "http://web.portal.example/activity/schoolbelle/signup?aid=" + activityId + "&uid=" + UserSession.getUser().getUid());
                startActivity(aIntent);
                overridePendingTransition(R.anim.activity_bottom_in, 0);
            }
            break;
        }
    }


    /**
     * The first call creates the adapter whatever first says; later calls replace the items on a
     * refresh and append them on a load-more.
     */
    public void showPage(ItemPage pg, boolean first) {
        cursor = pg.lastId;
        if (adapter == null) {
            adapter = new ItemGridAdapter(this, pg.items, activityId, listView);
            listView.setAdapter(adapter);
        } else if (first) {
            adapter.replaceItems(pg.items);
        } else {
            adapter.appendItems(pg.items);
        }
        // A lastId of 0 or less marks the final page, so the footer stops offering more.
        if (pg.lastId <= 0) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    public void onLoadError(Long time, String msg) {
        // A reply whose tag differs from the cursor belongs to a superseded request and is
        // ignored. Example: after a refresh resets cursor to 0, a late reply tagged 57 is dropped.
        if (time != null && time != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // An error dialog appears only when the first page fails; a failed load-more just clears
        // the flags.
        if (cursor == 0) {
            showTipDialog(R.drawable.popover_error, msg);
        }
    }

    public void onLoadSuccess(Long time, ApiResult resp) {
        if (time != null && time != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        ItemPage pg = (ItemPage) resp.data;
        if (cursor == 0) {
            showPage(pg, true);
        } else {
            showPage(pg, false);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the reply match the tag check and replace the list rather than
        // append.
        cursor = 0;
        loading = true;
        HotUserListRequest.execute(this, activityId, cursor, tag);
    }

    @Override
    public void onLoadingMore() {
        if (!loading) {
            loading = true;
            HotUserListRequest.execute(this, activityId, cursor, tag);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("activity_id", activityId);
        outState.putString("tag", tag);
        outState.putString("name", name);
        outState.putString("extra_tag", extraTag);
        super.onSaveInstanceState(outState);
    }
}
