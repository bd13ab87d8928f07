/*
 * Shows a paged grid of feed images for one tag string taken from the intent. Loading is
 * cursor-based: a refresh fetches from cursor 0, and the grid's load-more callback fetches from
 * nextCursor. The loading flag lets only one request run at a time. Results arrive in
 * DataCallback: prepend replaces the grid contents and append adds to them. Both update nextCursor
 * and the footer, and a page of fewer than 20 feeds counts as the last one.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanGridView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.AppHelper;
import unnamed.FeedList;
import unnamed.ListLoadingView;
import unnamed.TagConvergeRequest;
import unnamed.TagImageAdapter;
import unnamed.TagsImgRefreshTask;
import unnamed.TagsImgReloadTask;

public class TagsImgActivity extends SwipeBackActivity implements View.OnClickListener, AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener, GuangquanGridView.OnLoadingMoreListener, PullToRefreshView.OnRefreshListener {
  private TitleView titleView;
  private PullToRefreshView refreshView;
  private GuangquanGridView gridView;

  private TagImageAdapter adapter;
  /**
   * Read by the scroll handler. onRefresh resets it to false.
   */
  private boolean hasMore;
  /**
   * Set when a request starts. DataCallback.setLoading clears it.
   */
  private boolean loading;
  /**
   * Cursor for the next page, taken from the id of the last FeedList received.
   */
  private long nextCursor;
  /**
   * Stays null when the intent has no extras, and is passed as-is to the title and the request.
   */
  private String tags;

  // Static accessor for helper classes.
  public static PullToRefreshView getRefreshView(TagsImgActivity activity) {
    return activity.refreshView;
  }

  // ==== activity create ====

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tags_img);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      tags = bundle.getString("tags");
    }

    initViews();
    startAutoRefresh();
  }

  private void initViews() {
    titleView = (TitleView) findViewById(R.id.title_view);
    titleView.setLeftBtnClick(this);
    titleView.setTitleText(tags);

    refreshView = (PullToRefreshView) findViewById(R.id.swipe_container);
    refreshView.setOnRefreshListener(this);

    gridView = (GuangquanGridView) findViewById(R.id.grid_view);
    gridView.setOnLoadingMoreListener(this);
    gridView.setOnScrollListener(this);
    gridView.setOnItemClickListener(this);
    // Starts empty. handleFirstPage fills it.
    adapter = new TagImageAdapter(this, null);
    gridView.setAdapter(adapter);
  }

  private void startAutoRefresh() {
    // Posted so the first refresh starts after the refresh view has been laid out.
    refreshView.post(new TagsImgRefreshTask(this));
  }

  @Override public void onLoadingMore() {
    loadPage(nextCursor);
  }

  @Override public void onRefresh() {
    // Reloading from cursor 0 restarts paging from the first page.
    hasMore = false;
    loadPage(0);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left_btn: finish(); break;
    }
  }

  private void loadPage(long cursor) {
    // A request made while another is in flight is dropped, not queued. The callback's
    // setLoading(false) reopens the gate.
    if (!loading) {
      loading = true;
      TagConvergeRequest.fetchConverge(dataCallback, cursor, tags);
    }
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Counts as top only when scrolling has stopped, the first item is visible and its top is
    // flush with the padding.
    boolean isTop = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
        && view.getFirstVisiblePosition() == 0
        && view.getChildAt(0).getTop() - view.getPaddingTop() == 0;
    if (isTop) {
      if (hasMore) {
        refreshView.setRefreshing(true);
        onRefresh();
      }
    } else {
      // Idle away from the top with hasMore set: jump to the first item, then post a reload task
      // to run after the selection is applied.
      if (hasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        gridView.setSelection(0);
        gridView.post(new TagsImgReloadTask(this));
      }
    }
  }

  @Override public void onScroll(
      AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Passes every loaded item, with starting offset 0 and the tapped position.
    AppHelper.openFeedDetail(this, adapter.getItems(), 0, i);
  }

  public class DataCallback implements ListLoadingView {

    @Override public void append(Object items) {
      handleNextPage((FeedList) items);
    }

    @Override public void prepend(Object items) {
      handleFirstPage((FeedList) items);
    }

    @Override public void setRefreshing(boolean ref) {
      // Guards calls that arrive before initViews has set the refresh view.
      if (refreshView != null) {
        refreshView.setRefreshing(ref);
      }
    }

    @Override public void setLoading(boolean ing) {
      loading = ing;
    }

    public void handleFirstPage(FeedList list) {
      // initViews normally creates the adapter, so this branch only runs if it is missing.
      if (adapter == null) {
        adapter = new TagImageAdapter(TagsImgActivity.this, list.getFeeds());
        gridView.setAdapter(adapter);
      }
      nextCursor = list.getId();
      adapter.setItems(list.getFeeds());
      // Fewer than 20 feeds marks the last page. 7 feeds pass false as the second footer argument,
      // and 20 pass true.
      if (list.getFeeds().size() < 20) {
        gridView.setFootViewAddMore(true, false, false);
      } else {
        gridView.setFootViewAddMore(true, true, false);
      }
      // An empty first page shows the empty-state footer image and text instead of the grid.
      if (adapter.getCount() <= 0) {
        gridView.setEmptyFooterImage(R.drawable.empty_picture, R.string.no_data);
        gridView.setEmptyFooterVisible(true);
      } else {
        gridView.setEmptyFooterVisible(false);
      }
    }

    public void handleNextPage(FeedList list) {
      adapter.appendItems(list.getFeeds());
      nextCursor = list.getId();
      // A cursor of -1 also marks the last page, even when a full 20 feeds came back.
      if (list == null || list.getId() == -1 || list.getFeeds().size() < 20) {
        gridView.setFootViewAddMore(true, false, false);
      } else {
        gridView.setFootViewAddMore(true, true, false);
      }
    }

    public void showNetworkError() {
      showErrMsg(R.string.network_err);
    }
  }

  /**
   * Created during construction, so it exists before onCreate's first request.
   */
  private DataCallback dataCallback = new DataCallback();
}
