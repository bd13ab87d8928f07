/*
 * Shows a paged grid of one user's images inside one subject, identified by sid and toUid read
 * from saved state or the launching intent. If either value is missing, the screen closes with an
 * error toast. Pull-to-refresh and load-more both call fetchImages with this activity as the
 * ResultCallback, and the shared loading flag drops any request made while another is outstanding.
 * Replies arrive in onSuc or onErr, which clear the flag and stop the spinner. A page-1 reply
 * replaces the stored page and the photos, while later pages are merged into them.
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

import unnamed.AlbumUserPhotosRefreshTask;
import unnamed.ImageGridAdapter;
import unnamed.SubjectImagePage;
import unnamed.ResultCallback;
import unnamed.SubjectImageAllRequest;
import unnamed.ApiResult;

public class AlbumUserPhotosActivity extends SwipeBackActivity implements ResultCallback,
        View.OnClickListener, GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private View emptyView;
    private ImageGridAdapter adapter;
    /**
     * Page info merged so far; it stays null until the first successful reply, and while null
     * onLoadMore asks for page "1".
     */
    private SubjectImagePage pageInfo;
    /**
     * True from issuing a fetch until its reply, so only one request per screen runs at a time.
     */
    private boolean loading;
    private String title;
    private String sid;
    private long toUid;

    // 供外部任务类访问下拉刷新控件
    public static PullToRefreshView getRefreshView(AlbumUserPhotosActivity activity) {
        return activity.refreshView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);
        // Saved state is preferred over the intent, and onSaveInstanceState writes the same three
        // keys, so a recreated activity keeps its parameters.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("param_title");
            sid = savedInstanceState.getString("param_sid");
            toUid = savedInstanceState.getLong("param_to_uid");
        } else {
            title = getIntent().getStringExtra("param_title");
            sid = getIntent().getStringExtra("param_sid");
            toUid = getIntent().getLongExtra("param_to_uid", 0);
        }
        // toUid defaults to 0 when absent, so 0 counts as missing; the return skips all view setup
        // for the finishing activity.
        if (TextUtils.isEmpty(sid) || toUid == 0) {
            showMsg(R.string.err_param);
            finish();
            return;
        }
        titleView = (TitleView) findViewById(R.id.list_user_title);
        refreshView = (PullToRefreshView) findViewById(R.id.list_user_refresh_layout);
        listView = (GuangquanListView) findViewById(R.id.list_user_listview);
        emptyView = findViewById(R.id.list_user_empty_view);
        adapter = new ImageGridAdapter(this, null);
        listView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(this);
        titleView.setTitleText(title);
        // The first load is deferred to the refresh view's message queue instead of running inside
        // onCreate.
        refreshView.post(new AlbumUserPhotosRefreshTask(this));
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        loading = true;
        // Page numbers travel as strings starting at "1", so a refresh always restarts from the
        // first page.
        SubjectImageAllRequest.fetchImages(this, sid, String.valueOf(toUid), "1");
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // Example: with pageInfo.page at 3, the request asks for "4".
        if (pageInfo == null) {
            SubjectImageAllRequest.fetchImages(this, sid, String.valueOf(toUid), "1");
        } else {
            // The next page is requested without changing the stored page number; the reply
            // sets it.
            SubjectImageAllRequest.fetchImages(this, sid, String.valueOf(toUid),
                    String.valueOf(pageInfo.page + 1));
        }
    }

    @Override
    public void onErr(Object token, String msg) {
        // The token is cast to Long, so requests must be issued with a Long token or null.
        onLoadFailed((Long) token, msg);
    }

    @Override
    public void onSuc(Object token, ApiResult tv2){
        onLoadSucceeded((Long) token, tv2);
    }

    /**
     * pageInfo is left untouched, so the next load-more asks for the same page again.
     */
    public void onLoadFailed(Long token, String message) {
        loading = false;
        refreshView.setRefreshing(false);
        listView.setFootViewAddMore(true, true);
    }

    public void onLoadSucceeded(Long token, ApiResult tv2) {
        loading = false;
        refreshView.setRefreshing(false);
        // The reply's data must be a SubjectImagePage, or the cast throws ClassCastException.
        SubjectImagePage ip = (SubjectImagePage) tv2.data;
        if (ip.page == 1) {
            pageInfo = ip;
            adapter.setPhotos(ip.items);
        } else {
            pageInfo.page = ip.page;
            pageInfo.total = ip.total;
            pageInfo.items.addAll(ip.items);
            adapter.appendPhotos(ip.items);
        }
        // total is compared with page, so it counts pages. Example: page 3 of 3 gives (false,
        // false), and page 2 of 3 gives (true, false).
        if (ip.page >= ip.total) {
            listView.setFootViewAddMore(false, false);
        } else {
            listView.setFootViewAddMore(true, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The title's left button is the only view registered with this listener.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("param_sid", sid);
        outState.putString("param_title", title);
        outState.putLong("param_to_uid", toUid);
        super.onSaveInstanceState(outState);
    }
}
