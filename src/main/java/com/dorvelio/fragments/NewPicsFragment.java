/*
 * Shows the newest feed timeline, fetched near the user's location with FeedTimelineRequest and
 * Tencent location services. The first page loads once the fragment has both a view and a visible
 * hint, through a posted NewPicsRefreshTask. Pull-to-refresh, a tap on the title and refresh()
 * reset lastId to 0, while load-more continues from the id of the last page. loadData sets loading
 * and waits for one location fix when none is known; onSuccess or onFailure clear the flag. A
 * refresh requested away from the top is deferred with pendingRefresh until the list settles at
 * position 0.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.SearchUsersActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.Observer;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.LikesView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import unnamed.BaseFragment;
import unnamed.NewPicsRefreshTask;
import unnamed.NewPicsScrollTask;
import unnamed.ApiAction;
import unnamed.ApiRequest;
import unnamed.TaskCallback;
import unnamed.LikesViewProvider;
import unnamed.Refreshable;
import unnamed.FeedTimelineRequest;
import unnamed.FeedUpdateBus;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;
import unnamed.FeedListAdapter;
import unnamed.MixedList;
import unnamed.ApiResult;

/**
 * 最新图钉
 */
public class NewPicsFragment extends BaseFragment implements TaskCallback, Refreshable, View.OnClickListener, AbsListView.OnScrollListener, Observer, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener, TencentLocationListener {

	private View rootView;
	private GuangquanListView listView;
	private FeedListAdapter adapter;
	private LikesView likesView;
	private PullToRefreshView refreshLayout;
	protected TitleView titleView;
	/**
	 * True from loadData until onSuccess or onFailure. While it is set, further refresh and
	 * load-more calls are ignored.
	 */
	private boolean loading;
	/**
	 * Set when a refresh was requested but tryLoadMore returned true. onScrollStateChanged
	 * performs the refresh once the list rests at the top.
	 */
	private boolean pendingRefresh;
	private double latitude;
	private double longitude;
	/**
	 * 0 means the next response is a first page: the spinner is stopped and the old items are
	 * cleared.
	 */
	private long lastId = 0L;

	public static PullToRefreshView getRefreshLayout(NewPicsFragment newPicsFragment) {
		return newPicsFragment.refreshLayout;
	}

	public static NewPicsFragment create() {
		return NewPicsFragment.newInstance(createArguments());
	}
	
	public static Bundle createArguments() {
		Bundle args = new Bundle();
		return args;
	}

	public static NewPicsFragment newInstance(Bundle args) {
		NewPicsFragment fragment = new NewPicsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_pics, container, false);

		listView = (GuangquanListView) rootView.findViewById(R.id.news_feed_list);
		titleView = (TitleView) rootView.findViewById(R.id.news_nav_bar);
		refreshLayout = (PullToRefreshView) rootView.findViewById(R.id.news_pull_to_refresh);

		// The host activity must implement LikesViewProvider and extend BaseActivity, or these
		// casts throw ClassCastException.
		likesView = ((LikesViewProvider)getActivity()).getLikesView();

		adapter = new FeedListAdapter((BaseActivity) getActivity(), this, listView, 1);
		adapter.setLikesView(likesView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		// The adapter is registered on two buses. EventBus registration is undone in onDetach and
		// FeedUpdateBus registration in onDestroyView.
		EventBus.getDefault().register(adapter);

		listView.setOnLoadingMoreListener(this);
		listView.setOnScrollListener(this);

		refreshLayout.setOnRefreshListener(this);
		
		titleView.setTitleClick(this);
		titleView.setLeftBtnClick(this);
		titleView.setRightBtnClick(this);
		
		FeedUpdateBus.getInstance().register(adapter);
		
		// Covers a visibility hint that arrived before the view existed. setUserVisibleHint could
		// not load then because refreshLayout was still null.
		if (visibleHinted) {
			loadFirstPage();
		}
		
		return rootView;
	}
	
	private boolean visibleHinted;

	public void setVisibleHinted(boolean visibleHinted) {
		this.visibleHinted = visibleHinted;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only the first time the fragment becomes visible while it has a view. After that
		// visibleHinted stays true, so later hints do nothing here.
		if (isVisible() && !visibleHinted && refreshLayout != null && isVisibleToUser) {
			loadFirstPage();
		}
		if (isVisibleToUser) {
			visibleHinted = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void loadFirstPage() {
		refreshLayout.post(new NewPicsRefreshTask(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void loadData(long lastId) {
		Activity activity = getActivity();
		// Returns without action if the fragment is detached or a request is already in flight.
		// The stored lastId is what the callbacks later compare against 0.
		if (activity != null && !loading) {
			loading = true;
			this.lastId = lastId;
			if (latitude == 0.0 && longitude == 0.0) {
				// No location yet: the feed is requested from onLocationChanged, or right away if the request fails
				TencentLocationRequest request = TencentLocationRequest.create();
				// Cached fixes are refused and an update interval of 3000 ms is requested, but
				// onLocationChanged removes the listener after its first callback.
				request.setAllowCache(false);
				request.setInterval(3000L);
				request.setRequestLevel(0);
				TencentLocationManager locationManager = TencentLocationManager.getInstance(activity);
				locationManager.setCoordinateType(0);
				if (locationManager.requestLocationUpdates(request, this) != 0) {
					createRequest(lastId).addToQueue();
				}
			} else {
				createRequest(lastId).addToQueue();
			}
		}
	}

	protected ApiRequest createRequest(long lastId) {
		return new FeedTimelineRequest(this, lastId, longitude, latitude, 8, ApiAction.FEED_TIME_LINE);
	}

	@Override
	public void onDetach() {
		if (adapter != null) {
			EventBus.getDefault().unregister(adapter);
		}
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		FeedUpdateBus.getInstance().unregister(adapter);
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_left_btn: {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null) {
					activity.startActivity(new Intent(activity, SearchUsersActivity.class));
				}
				break;
			}
			case R.id.title_txt:
				// A tap on the title while no refresh is running refreshes at once, or defers the
				// refresh through pendingRefresh when tryLoadMore returns true.
				if (!refreshLayout.isRefreshing()) {
					if (listView.tryLoadMore()) {
						pendingRefresh = true;
						break;
					}
					refreshLayout.setRefreshing(true);
					onRefresh();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(ApiAction type, ApiResult value) {
		switch (type) {
			case FEED_TIME_LINE:
				// Only a first page stops the pull spinner; load-more responses leave it alone.
				if (lastId == 0L) {
					refreshLayout.setRefreshing(false);
				}
				if (value != null) {
					if (value.code == 200) {
						MixedList result = (MixedList) value.data;
						if (lastId == 0L) {
							adapter.clearItems();
						}
						adapter.addFeedItems(result.getItems());
						// Load-more stays on only when the id is not -1 and the page is non-empty.
						// For example, id 120 with 5 items keeps it on, while id -1 or zero items
						// turns it off.
						if (result.getId() != -1L && result.getItems().size() != 0) {
							listView.setFootViewAddMore(true, true, false);
						} else {
							listView.setFootViewAddMore(false, false, false);
						}
						lastId = result.getId();
						adapter.setFromId(lastId);
						break;
					}
					// Reached only when code is not 200. A null value skips the footer update and
					// only clears loading below.
					listView.setFootViewAddMore(false, true, true);
				}
				break;
			default:
				break;
		}
		loading = false;
	}

	@Override
	public void onFailure(ApiAction type, VolleyError error) {
		type.ordinal();
		loading = false;
		if (lastId == 0L) {
			refreshLayout.setRefreshing(false);
		}
		listView.setFootViewAddMore(false, true, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		pendingRefresh = false;
		lastId = 0L;
		loadData(lastId);
	}

	@Override
	public void onLoadMore() {
		loadData(lastId);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list counts as at the top when position 0 comes first and its top edge sits on the
		// top padding, and only then does a deferred refresh start. If a refresh is pending and
		// the list rests elsewhere, it jumps to position 0 and posts NewPicsScrollTask.
		if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() - view.getPaddingTop() == 0) {
			if (pendingRefresh) {
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		} else if (pendingRefresh && scrollState == SCROLL_STATE_IDLE) {
			listView.setSelection(0);
			listView.post(new NewPicsScrollTask(this));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void refresh() {
		if (listView != null && !loading) {
			// With items present and tryLoadMore returning true, the refresh waits for the scroll
			// handling. Otherwise the spinner is shown and onRefresh runs now.
			if (adapter != null && adapter.getCount() > 0 && listView.tryLoadMore()) {
				pendingRefresh = true;
			} else {
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		}
	}

	@Override
	public void update(Class<?> clazz, Object data) {
		if (data instanceof NewMessage) {
			NewMessage message = (NewMessage) data;
			titleView.setRightPoint(message.getCommonSum());
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// A failed fix keeps the previous coordinates (0.0, 0.0 on the first load), but the feed
		// is requested in both cases. The listener is then removed, so only one request follows.
		if (error == 0) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		createRequest(lastId).addToQueue();
		TencentLocationManager.getInstance(GuangQuanApplication.getInstance()).removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
	
}
