/*
 * Screen listing the regions of one activity, paged by a version cursor. The data comes through
 * TagListRequest.fetchTagList on pull-to-refresh or when the list reaches its end. Replies arrive
 * through onSuc/onErr with a Long tag. A reply is applied only while that tag still equals the
 * cursor, and showPage then sets the cursor to the page's version. A header with a search entry
 * opens SearchActRegionsActivity for the same activity.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ActRegionList;
import unnamed.ActRegionsRefreshTask;
import unnamed.ApiResult;
import unnamed.RegionAdapter;
import unnamed.ResultCallback;
import unnamed.TagListRequest;

public class ActRegionsActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {

    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private TitleView titleView;

    private RegionAdapter adapter;
    private boolean loading;
    /**
     * Cursor sent with each request: 0 for the first page, then the version from the last shown
     * page; -1 means no further pages.
     */
    private long cursor;
    private long activityId;
    private String extraTag;

    public static PullToRefreshView getRefreshView(ActRegionsActivity activity) {
        return activity.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        onLoadError((Long) tag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult resp) {
        onLoadSuccess((Long) tag, resp);
    }


    /**
     * Restores the activity id and extra tag from the saved state first, then from the intent; an
     * id of 0 shows an error dialog and loads nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regions);
        listView = (GuangquanListView) findViewById(R.id.regions_lv_list);
        refreshView = (PullToRefreshView) findViewById(R.id.regions_srl_refresh);
        titleView = (TitleView) findViewById(R.id.regions_nav_bar);
        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(this);
        if (savedInstanceState != null) {
            activityId = savedInstanceState.getLong("activity_id");
            extraTag = savedInstanceState.getString("extra_tag");
        } else {
            activityId = getIntent().getLongExtra("activity_id", 0);
            extraTag = getIntent().getStringExtra("extra_tag");
        }
        if (activityId == 0) {
            showTipDialog(R.drawable.popover_error, R.string.err_activity);
        } else {
            refreshView.post(new ActRegionsRefreshTask(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            // The search view lives in the list header inflated by showPage, so this case fires
            // only once the first page has been shown.
            case R.id.regions_search:
                Intent aIntent = new Intent(this, SearchActRegionsActivity.class);
                aIntent.putExtra("activity_id", activityId);
                aIntent.putExtra("extra_tag", extraTag);
                startActivity(aIntent);
                break;
        }
    }


    /**
     * The header and adapter are created only on the first successful load, so the header is added
     * once, before the adapter is attached. A null regions list leaves the adapter as it is, or
     * empty after a refresh clears it.
     */
    public void showPage(ActRegionList pg, boolean first) {
        cursor = pg.version;
        if (adapter == null) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.item_regions_header, listView, false);
            headerView.findViewById(R.id.regions_search).setOnClickListener(this);
            listView.addHeaderView(headerView);
            adapter = new RegionAdapter(this, extraTag);
            if (pg.regions != null) {
                adapter.addAll(pg.regions);
            }
            listView.setAdapter(adapter);
        } else if (first) {
            adapter.clear();
            if (pg.regions != null) {
                adapter.addAll(pg.regions);
            }
        } else if (pg.regions != null) {
            adapter.addAll(pg.regions);
        }
        // Only exactly -1 ends paging; any other version, including 0, keeps the footer offering
        // more.
        if (pg.version == -1) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    public void onLoadError(Long time, String msg) {
        // A reply tagged with anything but the current cursor belongs to a superseded request and
        // is dropped, so a late load-more cannot append after a refresh.
        if (time != null && time != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        // A first-page failure gets a dialog; a later-page failure switches the footer to another
        // state instead.
        if (cursor == 0) {
            showTipDialog(R.drawable.popover_error, msg);
        } else {
            listView.setFootViewAddMore(false, true, true);
        }
    }

    public void onLoadSuccess(Long time, ApiResult resp) {
        if (time != null && time != cursor) {
            return;
        }
        loading = false;
        refreshView.setRefreshing(false);
        ActRegionList pg = (ActRegionList) resp.data;
        if (cursor == 0) {
            showPage(pg, true);
        } else {
            showPage(pg, false);
        }
    }

    @Override
    public void onRefresh() {
        // Setting the cursor to 0 routes the reply through the first-page path, which clears the
        // adapter.
        cursor = 0;
        loading = true;
        TagListRequest.fetchTagList(this, cursor, activityId, null);
    }

    @Override
    public void onLoadingMore() {
        if (!loading) {
            loading = true;
            // The final argument is always null in these calls.
            TagListRequest.fetchTagList(this, cursor, activityId, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only launch parameters are saved; the region list is fetched again after recreation.
        outState.putLong("activity_id", activityId);
        outState.putString("extra_tag", extraTag);
        super.onSaveInstanceState(outState);
    }
}
