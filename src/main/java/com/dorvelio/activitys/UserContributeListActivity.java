/*
 * Lists user entries for the uid given in the "extra_to_uid" extra, in a pull-to-refresh list
 * fetched through PersonalHaloUsersRequest. lastId is the paging cursor: 0 requests the first
 * page, and a page id of -1 marks the end. The loading and refreshPending flags allow one request
 * at a time and let a refresh asked for mid-request replace that request's reply. While the
 * activity is alive it is registered on EventBus, so relation changes for a listed user are
 * written into the adapter's entries.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import unnamed.ContributeAdapter;
import de.greenrobot.event.EventBus;
import unnamed.KeyTypePair;
import unnamed.PersonalHaloUsersRequest;
import unnamed.ResultCallback;
import unnamed.UserContributeNotifyTask;
import unnamed.UserContributeRefreshTask;
import unnamed.UserEntry;
import unnamed.UserEntryPage;

public class UserContributeListActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener, GuangquanListView.OnLoadMoreListener,
        PullToRefreshView.OnRefreshListener {

    private TitleView titleBar;
    private GuangquanListView listView;
    private ContributeAdapter adapter;
    private PullToRefreshView refreshView;

    private long userId;
    private long lastId;
    private boolean loading;
    /**
     * Set when onRefresh is called during a request; the next reply is then dropped and the
     * refresh is sent in its place.
     */
    private boolean refreshPending;

    /**
     * These static accessors let code outside the class reach the private refresh view and
     * adapter.
     */
    public static PullToRefreshView getRefreshView(UserContributeListActivity parent) {
        return parent.refreshView;
    }

    public static ContributeAdapter getAdapter(UserContributeListActivity parent) {
        return parent.adapter;
    }

    @Override
    public void onErr(Object tag, String errMsg) {
        handleError((Long) tag, errMsg);
    }

    @Override
    public void onSuc(Object tag, ApiResult response) {
        handleSuccess((Long) tag, response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contribute_list);

        userId = getIntent().getLongExtra("extra_to_uid", 0);
        // A missing or zero uid closes the screen.
        if (userId == 0) finish();

        titleBar = (TitleView) findViewById(R.id.nav_bar);
        listView = (GuangquanListView) findViewById(R.id.contribute_list);
        refreshView = (PullToRefreshView) findViewById(R.id.srl_refresh);
        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleBar.setLeftBtnClick(this);
        // This registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        refreshView.post(new UserContributeRefreshTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

        }
    }

    public void bindPage(UserEntryPage page, boolean fresh) {
        // The page id becomes the cursor for the next load-more request.
        lastId = page.id;
        if (adapter == null) {
            // The adapter is created when the first page is bound, and it also serves as the
            // list's item click listener.
            adapter = new ContributeAdapter(this, true, 0);
            adapter.setItems(page.entries);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        } else {
            if (fresh) {
                adapter.setItems(page.entries);
            } else {
                adapter.appendItems(page.entries);
            }
        }

        // -1 is the end marker; any other id, 0 included, keeps the load-more footer.
        if (page.id == -1) {
            listView.setFootViewAddMore(true, false, false);
        } else {
            listView.setFootViewAddMore(true, true, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void handleError(Long tag, String errMsg) {
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
            return;
        }
        refreshView.setRefreshing(false);

        // A first-page failure shows a dialog; a later-page failure only updates the footer.
        if (lastId == 0l) {
            showTipDialog(R.drawable.popover_error, errMsg);
        } else {
            listView.setFootViewAddMore(false, true, true);
        }
    }

    public void handleSuccess(Long tag, ApiResult response) {
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
            return;
        }
        refreshView.setRefreshing(false);

        UserEntryPage page = (UserEntryPage) response.data;

        // lastId still holds the cursor that was sent, so 0 means the reply is a first page that
        // replaces the list.
        if (lastId == 0l) {
            bindPage(page, true);
        } else {
            bindPage(page, false);
        }
    }

    @Override
    public void onRefresh() {
        if (loading) {
            refreshPending = true;
            return;
        }
        lastId = 0l;
        loading = true;
        PersonalHaloUsersRequest.fetchPersonalHaloUsers(this, userId, lastId, 15);
    }

    @Override
    public void onLoadMore() {
        // Does nothing while a refresh or load-more is outstanding.
        if (!loading) {
            loading = true;
            PersonalHaloUsersRequest.fetchPersonalHaloUsers(this, userId, lastId, 15);
        }
    }

    /**
     * Runs on the UI thread, beside the list's own changes: it mutates the item's relation in
     * place, then redraws.
     */
    public void onEventMainThread(KeyTypePair content) {
        if (content != null && adapter != null) {
            int count = adapter.getCount();
            UserEntry item;
            for (int i = 0;i < count; ++i) {
                item = adapter.getItemAt(i);
                // Only the first entry whose uid matches the event key is updated. The notify task
                // is posted even when no entry matched.
                if (item != null && item.user.getUid() == content.key) {
                    item.user.setRelation(content.type);
                    break;
                }
            }
            runOnUiThread(new UserContributeNotifyTask(this));
        }
    }
}
