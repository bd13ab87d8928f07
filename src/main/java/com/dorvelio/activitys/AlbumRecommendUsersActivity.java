/*
 * Screen listing the users signed up to one subject, paged by page number. The title and sid come
 * from the saved state or the intent. Refresh and load-more both call SubjectSignListRequest,
 * guarded by one loading flag. pageData accumulates the pages received so far and supplies the
 * next page number.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AlbumRecommendUsersRefreshTask;
import unnamed.ApiResult;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.SubjectSignListRequest;
import unnamed.UserListAdapter;
import unnamed.SubjectSignPage;

public class AlbumRecommendUsersActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener{

    private String title;
    private String sid;

    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;

    private UserListAdapter adapter;
    /**
     * Merged result of all pages so far. Page 1 replaces it, and later pages update its page,
     * totalPages and user list; while null, load-more asks for page 1.
     */
    private SubjectSignPage pageData;
    /**
     * Shared by refresh and load-more, so a pull-to-refresh made while a load-more is pending is
     * ignored rather than queued.
     */
    private boolean loading;

    public static PullToRefreshView getRefreshView(AlbumRecommendUsersActivity act) {
        return act.refreshView;
    }

    @Override
    public void onErr(Object tag, String msg) {
        onLoadError((Long)tag, msg);
    }

    @Override
    public void onSuc(Object tag, ApiResult resp) {
        onLoadSuccess((Long)tag, resp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("param_title");
            sid = savedInstanceState.getString("param_sid");
        } else {
            title = getIntent().getStringExtra("param_title");
            sid = getIntent().getStringExtra("param_sid");
        }
        titleView = (TitleView) findViewById(R.id.list_user_title);
        refreshView = (PullToRefreshView) findViewById(R.id.list_user_refresh_layout);
        listView = (GuangquanListView) findViewById(R.id.list_user_listview);

        // The adapter exists before any data, so onLoadSuccess can always clear or add to it.
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(this);
        titleView.setTitleText(title);

        refreshView.post(new AlbumRecommendUsersRefreshTask(this));
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // Page numbers are sent as strings; a refresh always asks for page "1".
            SubjectSignListRequest.fetchSignUsers(this, sid, "1");
        }
    }

    @Override
    public void onLoadingMore() {
        if (!loading) {
            loading = true;
            if (this.pageData == null) {
                SubjectSignListRequest.fetchSignUsers(this, sid, "1");
            } else {
                Logger.debug("dddd", "pageNum=" + pageData.page);
                // Example: with pageData.page at 2, this requests page "3".
                SubjectSignListRequest.fetchSignUsers(this, sid, String.valueOf(pageData.page + 1));
            }
        }
    }

    public void onLoadError(Long time, String msg) {
        loading = false;
        refreshView.setRefreshing(false);
        listView.setFootViewAddMore(true, true);
    }

    public void onLoadSuccess(Long time, ApiResult resp) {
        loading = false;
        refreshView.setRefreshing(false);
        SubjectSignPage pg = (SubjectSignPage) resp.data;
        // A page-1 reply clears the list and becomes the new pageData. Any other reply is merged
        // into both pageData and the adapter, and pageData must already be set by then.
        if (pg.page == 1) {
            adapter.clear();
            pageData = pg;
            adapter.addAll(pg.users);
        } else {
            pageData.page = pg.page;
            pageData.totalPages = pg.totalPages;
            pageData.users.addAll(pg.users);
            adapter.addAll(pg.users);
        }
        // Paging ends once the page reaches totalPages; page 2 of 3 keeps the load-more footer,
        // and page 3 of 3 removes it.
        if (pg.page >= pg.totalPages) {
            listView.setFootViewAddMore(false, false);
        } else {
            listView.setFootViewAddMore(true, false);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click finishes the screen, because the title's left button is the only view given
        // this listener.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only sid and title are saved; the user list is fetched again after recreation.
        outState.putString("param_sid", sid);
        outState.putString("param_title", title);
        super.onSaveInstanceState(outState);
    }
}
