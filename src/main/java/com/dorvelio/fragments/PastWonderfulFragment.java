/*
 * Shows past subjects in a list whose header holds a horizontal RecyclerView of recommendations,
 * both filled from SubjectHistoryRequest. Paging is by time: refresh asks from the current time,
 * and load-more asks from the endTime of the last loaded DetailBean. loading allows one request at
 * a time. refreshing marks that the next successful result replaces the list instead of appending.
 * pendingRefresh defers a refresh until the list is back at the top. Responses arrive through
 * onSuc and onErr, which forward to onLoadSuccess and onLoadError.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.PastWonderfulRefreshTask;
import unnamed.PastWonderfulScrollTask;
import unnamed.ResultCallback;
import unnamed.Refreshable;
import unnamed.SubjectHistoryRequest;
import unnamed.PastWonderfulAdapter;
import unnamed.RecommendAdapter;
import unnamed.DetailBean;
import unnamed.ApiResult;

/**
 * 往期精彩
 */
public class PastWonderfulFragment extends BaseFragment implements ResultCallback, Refreshable, AbsListView.OnScrollListener, GuangquanListView.OnLoadMoreListener,
		PullToRefreshView.OnRefreshListener {

	private GuangquanListView listView;
	private PullToRefreshView refreshLayout;
	private PastWonderfulAdapter adapter;
	public boolean loading;
	private View emptyView;

	private RecyclerView recommendRecyclerView;
	private RecommendAdapter recommendAdapter;
	
	/**
	 * Static entry point that lets code outside the class reach the private setRefreshing.
	 */
	public static void setRefreshing(PastWonderfulFragment pastWonderfulFragment, boolean isRefresh) {

		pastWonderfulFragment.setRefreshing(isRefresh);
		
	}
	
	@Override
	public void onErr(Object key, String msg) {
		
		Long refreshId = (Long)key;
		
		onLoadError(refreshId, msg);
		
	}

	@Override
	public void onSuc(Object key, ApiResult value) {
		
		Long refreshId = (Long)key;
		
		onLoadSuccess(refreshId, value);
		
	}

	public static PastWonderfulFragment newInstance() {
		PastWonderfulFragment fragment = new PastWonderfulFragment();
        return fragment;
	}

	public PastWonderfulFragment() {
		
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_past_wonderful, container, false);

		listView = (GuangquanListView) view.findViewById(R.id.list_view);
		refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
		adapter = new PastWonderfulAdapter(view.getContext());
		listView.setAdapter(adapter);
		
		// emptyView holds the recommendation header. It is added once with addHeaderView, so it
		// scrolls above the subject rows.
		emptyView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_home_recommend, listView, false);
		recommendRecyclerView = (RecyclerView) emptyView.findViewById(R.id.recommend_recycler_view);
		recommendRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
		recommendAdapter = new RecommendAdapter();
		recommendRecyclerView.setAdapter(recommendAdapter);
		listView.addHeaderView(emptyView);

		refreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnLoadingMoreListener(this);

		// No request is started directly here; the first load is left to the posted
		// PastWonderfulRefreshTask.
		refreshLayout.post(new PastWonderfulRefreshTask(this));
		
		return view;
	}
	
	private boolean refreshing;
	
	private void setRefreshing(boolean isRefresh) {
		
		if(refreshLayout != null){
			refreshLayout.setRefreshing(isRefresh);
		}
		
	}

	@Override
	public void refresh() {
		if(!loading && listView != null){
			// When items are present and tryLoadMore returns true, the refresh waits, and
			// pendingRefresh lets onScrollStateChanged start it at the top.
			if(adapter != null && adapter.getCount() > 0 && listView.tryLoadMore()){
				pendingRefresh = true;
			}else{
				setRefreshing(true);
				PastWonderfulFragment.this.onRefresh();
			}
		}
	}
	
	@Override
	public void onLoadMore() {
		if(!loading){
			loading = true;

			// An empty adapter pages from the current time. Otherwise the last row's endTime is
			// sent instead; for example, a last subject ending at 1700 sends 1700.
			long endTime = System.currentTimeMillis();

			int count = adapter.getCount();
			if (count > 0) {
				DetailBean bean = (DetailBean) adapter.getItem(count - 1);
				endTime = bean.endTime;
			}

			SubjectHistoryRequest.fetchSubjectHistory(PastWonderfulFragment.this, endTime, false);
		}
	}

	@Override
	public void onRefresh() {
		if(!loading){
			loading = true;
			// refreshing makes the next successful result replace both lists even though the
			// adapter already has rows.
			refreshing = true;
			pendingRefresh = false;

			long endTime = System.currentTimeMillis();

			SubjectHistoryRequest.fetchSubjectHistory(PastWonderfulFragment.this, endTime, true);
		}
	}

	private boolean pendingRefresh;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The null check on child 0 covers a list with no rows laid out; such a list takes the
		// else branch.
		if(scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() - view.getPaddingTop() == 0){
			if (pendingRefresh) {
				setRefreshing(true);
				PastWonderfulFragment.this.onRefresh();
			}
		}else{
			if (pendingRefresh && scrollState == SCROLL_STATE_IDLE) {
				listView.setSelection(0);
				listView.post(new PastWonderfulScrollTask(this));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onLoadError(Long loadId, String msg) {
		
		setRefreshing(false);

		loading = false;

		// refreshing is cleared so that a failed refresh does not make a later load-more replace
		// the list.
		refreshing = false;
		
		listView.setFootViewAddMore(true, false);
		
		this.showTipText(R.drawable.popover_error, msg);

	}

	@SuppressWarnings("unchecked")
	public void onLoadSuccess(Long loadId, ApiResult value) {
		
		setRefreshing(false);

		loading = false;

		// Results under any other key only stop the spinner and clear loading.
		if (loadId == SubjectHistoryRequest.REQUEST_ID) {

			SparseArray data = (SparseArray) value.data;

			// Entry 1 of the SparseArray holds the subject rows and entry 0 holds the
			// recommendations.
			List lastedList = (List) data.get(1);

			// An empty adapter is handled like a refresh, so the first page always replaces the
			// list.
			if (adapter.getCount() == 0 || refreshing) {
				List recommendList = (List) data.get(0);
				recommendAdapter.setData(recommendList);

				adapter.setData(lastedList);

				refreshing = false;

			} else {

				adapter.appendData(lastedList);
				
			}

			// A page of 100 or more rows keeps load-more available; a shorter or null list ends
			// paging.
			if (lastedList != null && lastedList.size() >= 100) {
				listView.setFootViewAddMore(true, false);
			}else{
				listView.setFootViewAddMore(false, false);
			}

		}

	}

}
