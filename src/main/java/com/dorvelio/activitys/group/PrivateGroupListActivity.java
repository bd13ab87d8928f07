/*
 * Lets the user pick one group for a post and returns it to the calling activity as the "group"
 * parcelable with RESULT_OK. The select button switches between mode 1, the user's private groups
 * loaded through GroupLocalLoader, and mode 2, followed public groups paged through
 * PublicGroupApi. Every load goes through loadGroups, which the loading flag guards. Results
 * arrive at GroupListCallback, which replaces or appends the adapter's data and stores lastId as
 * the cursor. Static accessors give other classes in the package the private views, adapter, mode,
 * callback and the local query.
 */
package com.dorvelio.activitys.group;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import com.dorvelio.bean.GroupBean;
import unnamed.BackClickListener;
import unnamed.PrivateGroupContract;
import unnamed.ContactSelectionBuilder;
import unnamed.GroupLocalLoader;
import unnamed.GroupNavigator;
import unnamed.GroupPage;
import unnamed.ListLoadingView;
import unnamed.InitialLoadTask;
import unnamed.LocalGroupLoadCallback;
import unnamed.PrivateGroupAdapter;
import unnamed.PrivateScrollToTopRunnable;
import unnamed.PublicGroupApi;
import unnamed.SearchTextWatcher;
import unnamed.UserSession;

/**
 * 发布群圈选择圈页面
 */
public class PrivateGroupListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, GuangquanListView.OnLoadMoreListener,// 加载更多的回调
		PullToRefreshView.OnRefreshListener {

	private GuangquanListView listView;
	private PrivateGroupAdapter adapter;

	/**
	 * Mode 1 is the starting mode; the group_select button swaps between 1 and 2.
	 */
	private int groupMode = 1; // 群组模式：1、私群模式 2、公群模式
	/**
	 * Set from each page's lastId and reset to 0 by initData; only the remote load in mode 2 uses
	 * it.
	 */
	private long cursor; // 分页游标
	private boolean loading; // 是否在加载数据中
	private boolean pendingRefresh; // 刷新和滚动同步处理

	private TitleView titleView;
	private EmojiconEditText searchEditText;
	private ImageView clearButton;
	private PullToRefreshView refreshView;

	// 不发送给群组
	private TextView dontSendGroupButton;
	// 选择圈
	private TextView groupSelectButton;

	/**
	 * The receiver for PublicGroupApi pages; it also owns the cursor and loading updates.
	 */
	private GroupListCallback callback = new GroupListCallback();

	public static int getGroupMode(PrivateGroupListActivity activity) {
		return activity.groupMode;
	}

	public static EmojiconEditText getSearchEditText(PrivateGroupListActivity activity) {
		return activity.searchEditText;
	}

	public static PrivateGroupAdapter getAdapter(PrivateGroupListActivity activity) {
		return activity.adapter;
	}

	public static ImageView getClearButton(PrivateGroupListActivity activity) {
		return activity.clearButton;
	}

	public static PullToRefreshView getRefreshView(PrivateGroupListActivity activity) {
		return activity.refreshView;
	}

	/**
	 * Runs the content-provider query on the calling thread each time it is called.
	 */
	public static List getLocalGroups(PrivateGroupListActivity activity) {
		return activity.queryLocalGroups();
	}

	public static GroupListCallback getCallback(PrivateGroupListActivity activity) {
		return activity.callback;
	}

	public static GuangquanListView getListView(PrivateGroupListActivity activity) {
		return activity.listView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_group_list);
		initViews();
        // initData posts to refreshView, so it must follow initViews.
        initData();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // GroupNavigator is released whenever the activity leaves the foreground.
        GroupNavigator.release(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // titleView
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnClick(new BackClickListener(this));
        titleView.setRightBtnClick(this);

        // 搜索框
        searchEditText = (EmojiconEditText) this.findViewById(R.id.search_et_keyword);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        // 清空按钮
        clearButton = (ImageView) findViewById(R.id.search_iv_clear);
        clearButton.setOnClickListener(this);

        // 不发送群圈
        dontSendGroupButton = (TextView) findViewById(R.id.dont_send_group);
        dontSendGroupButton.setOnClickListener(this);
        // 选择圈
        groupSelectButton = (TextView) findViewById(R.id.group_select);
        groupSelectButton.setOnClickListener(this);
        // refreshView
        refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
        refreshView.setOnRefreshListener(this);
        // 群组列表
        listView = (GuangquanListView) findViewById(R.id.contract_list);
        // The adapter starts empty; the first page fills it through setData.
        adapter = new PrivateGroupAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
	}

	private void initData() {
		cursor = 0;
		// The first load runs through InitialLoadTask 10 ms later on the UI thread. The
		// group_select button calls this again to reload the new mode.
		refreshView.postDelayed(new InitialLoadTask(this), 10);
	}

    /**
     * 私群
     */
    private List<GroupBean> queryLocalGroups() {
        // Reads the current user's groups from the provider, sorted by first_letter. Any
        // exception, including a null cursor, is printed, and whatever was read up to then is
        // returned, possibly an empty list. The cursor is closed in finally.
        List<GroupBean> groups = new ArrayList<GroupBean>();
        ContactSelectionBuilder query = new ContactSelectionBuilder();
        query.addUserIds(new long[]{UserSession.getUser().getUid()});
        Cursor cursor = null;
        try {
            cursor = getApplicationContext().getContentResolver().query(
                    PrivateGroupContract.groupUri, PrivateGroupContract.PROJECTION,
                    query.getSelection(),
                    query.getSelectionArgs(),
                    "first_letter ASC");

            while(cursor.moveToNext()) {
                GroupBean grp = GroupLocalLoader.fromCursor(cursor);
                groups.add(grp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return groups;

    }

	/**
	 * 公群
	 */
	private void loadRemoteGroups(long cursor) {
		// The public list is fetched page by page, starting at the given cursor.
		PublicGroupApi.load(callback, cursor,
                UserSession.getUser().getKey());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.dont_send_group:
            // Clearing the choice leaves no checked row, so returnSelectedGroup sends back the
            // id-0 group.
            listView.clearChoices();
            adapter.notifyDataSetChanged();
            returnSelectedGroup();
			break;
		case R.id.group_select:
            // Any old check is cleared before the mode changes, so a checked position cannot point
            // into the other mode's list.
            listView.clearChoices();
			if (groupMode == 2) {
				groupMode = 1;
				groupSelectButton.setText(R.string.setting_message_groupchat);
				groupSelectButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.release_choosegroup_private, 0, 0, 0);
			} else if (groupMode == 1) {
				groupMode = 2;
				groupSelectButton.setText(R.string.public_group);
				groupSelectButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.release_choosegroup_public, 0, 0, 0);
			}
            // The old list is cleared at once, so the old mode's rows do not stay on screen during
            // the reload.
            adapter.clearData();
			// Resets loading along with the cursor so the new mode's first load always runs.
			loading = false;
			initData();
			break;
		case R.id.search_iv_clear:
			searchEditText.setText("");
			break;
		default:
			break;
		}
	}

	private void returnSelectedGroup() {
		// The result depends on the list's checked position, not on the tapped position that
		// onItemClick receives.
		int position = listView.getCheckedItemPosition();
		// No checked row means "don't send to a group": the caller receives a GroupBean with id 0
		// as the marker.
		if (position < 0) {
			GroupBean gInfo = new GroupBean();
			gInfo.setGroupId(0L);
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("group", gInfo);
			mIntent.putExtras(mBundle);
			setResult(RESULT_OK, mIntent);
			finish();
		} else {
			// The adapter's item at the checked row is returned as it is and the screen closes.
			GroupBean gInfo = (GroupBean) adapter.getItem(position);
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("group", gInfo);
			mIntent.putExtras(mBundle);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		// In mode 2 this continues from the last page's lastId; mode 1 reloads the local list.
		loadGroups(this.cursor);
	}

	@Override
	public void onRefresh() {
		pendingRefresh = false;
		// Refresh always starts again from the first page (cursor 0).
		loadGroups(0);
	}

	private void loadGroups(long cursor) {
		// A call while a load is running is dropped, not queued.
		if (loading) {
			return;
		}
		loading = true;
		switch (groupMode) {
		case 2:
			loadRemoteGroups(cursor);
			break;
		case 1:
            // Mode 1 ignores the cursor and always loads the whole local list through
            // LocalGroupLoadCallback.
            GroupLocalLoader.getInstance().load(new LocalGroupLoadCallback(this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The refresh runs only when the list is idle with its first row exactly at the top
		// padding. Otherwise a pending refresh scrolls to row 0 and posts
		// PrivateScrollToTopRunnable.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& (view.getFirstVisiblePosition() == 0)
				&& (view.getChildAt(0).getTop() - view.getPaddingTop() == 0)) {
			if (pendingRefresh) {
				refreshView.setRefreshing(true);
				onRefresh();
			}
		} else if (pendingRefresh
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			listView.setSelection(0);
            listView.post(new PrivateScrollToTopRunnable(this));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 群组选中
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap finishes the screen at once with the checked group.
		returnSelectedGroup();
	}

    /**
     * Receives PublicGroupApi results and writes the activity's adapter, cursor and loading state.
     */
    public class GroupListCallback implements ListLoadingView<GroupPage> {

        private GroupListCallback() {
        }

        @Override
        public void append(GroupPage data) {
            appendPage(data);
        }

        @Override
        public void prepend(GroupPage data) {
            showFirstPage(data);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // The refresh view is looked up each time and skipped while it is null.
            if (getRefreshView(PrivateGroupListActivity.this) != null) {
                getRefreshView(PrivateGroupListActivity.this).setRefreshing(refreshing);
            }
        }

        @Override
        public void setLoading(boolean loading) {
            // This is the only place in this class, besides a mode switch, that changes loading
            // after loadGroups has set it.
            PrivateGroupListActivity.this.loading = loading;
        }

        public void showFirstPage(GroupPage page) {
            // page.type is 1 for public and 2 for private circles, the reverse of groupMode, so
            // a page of the mode left behind is dropped.
            if (page.type == groupMode) {
                return;
            }
            // A fallback that builds the adapter from this page if there is none.
            if (getAdapter(PrivateGroupListActivity.this) == null) {
                adapter = new PrivateGroupAdapter(PrivateGroupListActivity.this, page.groups);
                getListView(PrivateGroupListActivity.this).setAdapter(getAdapter(PrivateGroupListActivity.this));
            }
            // The next load-more continues from this page's lastId.
            cursor = page.lastId;
            getAdapter(PrivateGroupListActivity.this).setData(page.groups);
            // 设置加载更多
            if (page.groups.size() < 20) {
                // Fewer than 20 groups, for example 7, turns load-more off; a page of 20 keeps it
                // on.
                getListView(PrivateGroupListActivity.this).setFootViewAddMore(true, false, false);
            } else {
                getListView(PrivateGroupListActivity.this).setFootViewAddMore(true, true, false);
            }
            // An empty first page shows the empty-circle footer with the empty_no_pub_circle text.
            if (getAdapter(PrivateGroupListActivity.this).getCount() <= 0) {
                getListView(PrivateGroupListActivity.this).setEmptyFooterImage(
                        R.drawable.empty_circle,
                        R.string.empty_no_pub_circle);
                getListView(PrivateGroupListActivity.this).setEmptyFooterVisible(true);
            } else {
                getListView(PrivateGroupListActivity.this).setEmptyFooterVisible(false);
            }
        }

        public void appendPage(GroupPage page) {
            // page.type is 1 for public and 2 for private circles, the reverse of groupMode, so
            // a page of the mode left behind is dropped.
            if (page.type == groupMode) {
                return;
            }
            // Groups are appended in the order they arrive, and lastId becomes the cursor.
            getAdapter(PrivateGroupListActivity.this).append(page.groups);
            cursor = page.lastId;
            // A lastId of -1 or a short page, for example 15 groups, turns load-more off.
            if ((page == null) || (page.lastId == -1)
                    || (page.groups.size() < 20)) {
                getListView(PrivateGroupListActivity.this).setFootViewAddMore(true, false, false);
            } else {
                getListView(PrivateGroupListActivity.this).setFootViewAddMore(true, true, false);
            }
        }
    }
}
