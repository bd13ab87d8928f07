/*
 * Shows address-book entries as rows: tapping an app-user row opens that user's profile, and
 * tapping an invite row opens an SMS with an invite text. On create, contacts are uploaded in the
 * background when a stored setting asks for it. Each resume registers the adapter with EventBus
 * and schedules a reload from the first page. Pages come from AddressListRequest with lastId as
 * the cursor and go to the inner ContactsListView, which replaces or appends rows, updates lastId
 * and the footer, and writes back the loading flag. A refresh requested while the list scrolls
 * waits until scrolling stops.
 */
package com.dorvelio.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AddressListRequest;
import unnamed.ContactsAutoRefreshTask;
import unnamed.ContactsRefreshTask;
import unnamed.ContactsUploadCallback;
import unnamed.DateFormatter;
import unnamed.AppHelper;
import de.greenrobot.event.EventBus;
import unnamed.ContactRow;
import unnamed.ContactsAdapter;
import unnamed.FriendPage;
import unnamed.AppContactRow;
import unnamed.InteractorExecutor;
import unnamed.ListLoadingView;
import unnamed.ContactInfo;
import unnamed.Refreshable;
import unnamed.User;
import unnamed.UserSession;
import unnamed.InviteContactRow;

/**
 * 添加好友(通讯录)
 */
public class ContactsActivity extends SwipeBackActivity implements Refreshable, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

    private TitleView titleView;
    private GuangquanListView listView;
    private PullToRefreshView refreshView;
    private ContactsAdapter adapter;
    /**
     * The paging cursor: 0 asks for the first page, and each reply stores the next value from
     * FriendPage.lastId.
     */
    private long lastId;
    /**
     * Set by requestPage and cleared only through ContactsListView.setLoading, so new requests
     * wait until that callback runs.
     */
    private boolean loading;
    /**
     * Marks a refresh that arrived while the list was scrolling; onRefresh clears it.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        syncContacts();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void syncContacts() {
        // Reads a stored flag under the key "xml_name_contacts" to decide whether to upload
        // contacts.
        final boolean syncRequired = DateFormatter.getBoolean("xml_name_contacts", 1);
        if (syncRequired) {
            // The upload runs on InteractorExecutor rather than the UI thread.
            InteractorExecutor.getInstance().execute(new ContactsUploadCallback(this));
        }
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnClick(this);
        listView = (GuangquanListView) findViewById(R.id.list_view);
        listView.setOnLoadingMoreListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        refreshView.setOnRefreshListener(this);
        adapter = new ContactsAdapter(this, null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration in onResume and unregistration in onPause must stay paired, because
        // EventBus rejects registering a subscriber that is already registered.
        EventBus.getDefault().register(adapter);
        reloadContacts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(adapter);
    }

    private void reloadContacts() {
        // Every resume resets the cursor, so the list reloads from the first page.
        lastId = 0;
        refreshView.post(new ContactsRefreshTask(this));
    }

    @Override
    public void onLoadMore() {
        requestPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    private void requestPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Each request gets a new ContactsListView, which writes results into this activity's
        // fields.
        AddressListRequest.fetchAddressList(new ContactsListView(), lastId);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The list counts as fully at the top when position 0 is first and its top edge sits
            // exactly at the top padding.
            View firstChild = view.getChildAt(0);
            if (view.getFirstVisiblePosition() == 0
                    && firstChild.getTop() - view.getPaddingTop() == 0 && pendingRefresh) {
                refreshView.setRefreshing(true);
                this.onRefresh();
            }
        }
        // scrollState 0 is SCROLL_STATE_IDLE, so this runs on the same idle event. If the first
        // branch already refreshed, onRefresh cleared pendingRefresh and this is skipped;
        // otherwise the list jumps to position 0 and a follow-up task is posted.
        if (pendingRefresh && scrollState == 0) {
            listView.setSelection(0);
            listView.post(new ContactsAutoRefreshTask(this));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // If a load is still running, requestPage returns early and this refresh is dropped.
        lastId = 0;
        pendingRefresh = false;
        requestPage();
    }

    @Override
    public void refresh() {
        // Refreshing is postponed during scrolling; onScrollStateChanged picks it up once the list
        // goes idle.
        if (listView.isScrolling()) {
            pendingRefresh = true;
        } else {
            refreshView.setRefreshing(true);
            this.onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactRow feed = (ContactRow) parent.getAdapter().getItem(position);
        // Positions whose item is null are ignored.
        if (feed == null) {
            return;
        }
        // Type 1 rows are cast to AppContactRow and type 2 rows to InviteContactRow; any other
        // type does nothing.
        switch (feed.getType()) {
            case 1:
                User innerUser = ((AppContactRow) feed).getUser().getUserInfo();
                if (innerUser != null) {
                    AppHelper.openUserDetail((Context) this, innerUser);
                }
                break;
            case 2:
                ContactInfo contactInfo = ((InviteContactRow) feed).getContact();
                if (contactInfo != null) {
                    // The invite text embeds the current user's uid through %s, so UserSession
                    // must hold a user here.
                    AppHelper.sendSms((Context) this, contactInfo.getMobile(),
                            String.format("我在图友，分享这个好玩的图片社交APP给你，赶快下载和我一起玩吧>>http://www.invite.example/appdl5.html?uid=%s",
                                    Long.valueOf(UserSession.getUser().getUid())));
                }
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the activity's adapter, listView, lastId and loading
     * directly.
     */
    public class ContactsListView implements ListLoadingView<FriendPage> {
        @Override
        public void append(FriendPage r) { appendPage(r); }

        @Override
        public void prepend(FriendPage r) { setFirstPage(r); }

        public void setFirstPage(FriendPage r) {
            // initViews always creates an adapter, so this branch only runs if the adapter has
            // been set to null.
            if (adapter == null) {
                adapter = new ContactsAdapter(ContactsActivity.this, r.items);
                listView.setAdapter(adapter);
            }
            lastId = r.lastId;
            adapter.setItems(r.items);
            // A page of 20 rows is treated as possibly followed by more. Example: 12 rows gives
            // (true, false, false), and 20 rows gives (true, true, false).
            if (r.items.size() < 20) {
                listView.setFootViewAddMore(true, false, false);
            } else {
                listView.setFootViewAddMore(true, true, false);
            }
        }

        public void appendPage(FriendPage r) {
            adapter.addItems(r.items);
            lastId = r.lastId;
            // Paging also ends when the reply's lastId is -1, even if the page is full.
            if (r == null || r.lastId == -1 || r.items.size() < 20) {
                listView.setFootViewAddMore(true, false, false);
            } else {
                listView.setFootViewAddMore(true, true, false);
            }
        }

        public void onFailed(String msg) {
            dismissLoading();
            showErrMsg(msg);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            if (getRefreshView(ContactsActivity.this) != null) {
                getRefreshView(ContactsActivity.this).setRefreshing(refreshing);
            }
        }

        @Override
        public void setLoading(boolean loading) {
            // The parameter shadows the field, so the outer instance is named explicitly.
            ContactsActivity.this.loading = loading;
        }
    }

    // 供外部任务类访问下拉刷新控件
    public static PullToRefreshView getRefreshView(ContactsActivity activity) {
        return activity.refreshView;
    }
}
