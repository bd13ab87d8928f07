/*
 * Lists the users related to the uid from the intent: followers when relation_type is "fan",
 * otherwise followings. Pages are fetched with pull-to-refresh and load-more, using a cursor. Each
 * page is a queued ListUserRequest reporting to the shared loadCallback. A non-null userLoader
 * marks a request in flight. The static setters are the only shown way to clear userLoader and
 * advance lastCursor, so whatever handles the response must call them or no further page is ever
 * requested. The adapter is registered on the EventBus between onCreate and onDestroy.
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

import unnamed.ApiCallback;
import unnamed.BackClickListener;
import de.greenrobot.event.EventBus;
import unnamed.ListUserRequest;
import unnamed.ListUserResponseListener;
import unnamed.ApiResult;
import unnamed.UserListAdapter;

public class ListUserActivity extends SwipeBackActivity implements GuangquanListView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {

    private String relationType;
    /**
     * Cursor of the most recent request, which load-more reuses; 0 asks for the first page.
     */
    private long lastCursor = 0;
    private long toUid;
    private TitleView titleView;
    private PullToRefreshView refreshView;
    private GuangquanListView listView;
    private View emptyView;
    private UserListAdapter adapter;
    private ListUserRequest userLoader;
    /**
     * Built at field initialisation and bound to this activity, so every request shares one
     * callback.
     */
    private ApiCallback<ApiResult> loadCallback = new ListUserResponseListener(this);
    private View.OnClickListener leftClickListener = new BackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);
        titleView = (TitleView) findViewById(R.id.list_user_title);
        refreshView = (PullToRefreshView) findViewById(R.id.list_user_refresh_layout);
        listView = (GuangquanListView) findViewById(R.id.list_user_listview);
        emptyView = findViewById(R.id.list_user_empty_view);
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        // The adapter handles item clicks itself.
        listView.setOnItemClickListener(adapter);

        refreshView.setOnRefreshListener(this);
        listView.setOnLoadingMoreListener(this);
        titleView.setLeftBtnClick(leftClickListener);

        // Must run before loadPage, because the request reads toUid and relationType.
        readIntentExtras();
        loadPage(0);

        EventBus.getDefault().register(adapter);
    }

    private void loadPage(long cursor) {
        // a cursor of -1 means there are no more pages
        if (cursor == -1) {
            // Hides the load-more footer instead of requesting.
            listView.setFootViewAddMore(false, false);
            return;
        }
        // While a request is in flight, refresh and load-more calls are dropped silently; for
        // example, pulling to refresh during a load-more does nothing.
        if (userLoader == null) {
            this.lastCursor = cursor;
            userLoader = new ListUserRequest(loadCallback, toUid, cursor, relationType);
            userLoader.addToQueue();
        }
    }

    private void readIntentExtras() {
        // Without an intent, relationType stays null and toUid stays 0, and the title keeps its
        // layout default.
        if (getIntent() == null) {
            return;
        }
        relationType = getIntent().getStringExtra("relation_type");
        toUid = getIntent().getLongExtra("to_uid", 0);

        // TextUtils.equals is null-safe, so a null or any other value selects the following title.
        if (TextUtils.equals(relationType, "fan")) {
            titleView.setTitleText(getString(R.string.follower));
        } else {
            titleView.setTitleText(getString(R.string.following));
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from cursor 0; the adapter is not cleared here.
        loadPage(0);
    }

    @Override
    public void onLoadingMore() {
        // Requests the next page only if the response path stored the next cursor through
        // setCursor; otherwise the same cursor is requested again.
        loadPage(lastCursor);
    }

    /**
     * Returns the value just stored, so callers can assign and read in one expression.
     */
    public static long setCursor(final ListUserActivity activity, final long value) {
        activity.lastCursor = value;
        return activity.lastCursor;
    }

    public static ListUserRequest setUserLoader(final ListUserActivity activity, final ListUserRequest value) {
        activity.userLoader = value;
        return activity.userLoader;
    }

    public static PullToRefreshView getRefreshView(final ListUserActivity activity) {
        return activity.refreshView;
    }

    public static GuangquanListView getListView(final ListUserActivity activity) {
        return activity.listView;
    }

    public static long getCursor(final ListUserActivity activity) {
        return activity.lastCursor;
    }

    public static UserListAdapter getAdapter(final ListUserActivity activity) {
        return activity.adapter;
    }

    public static View getEmptyView(final ListUserActivity activity) {
        return activity.emptyView;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the adapter stops receiving events once the
        // screen is gone.
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }
}
