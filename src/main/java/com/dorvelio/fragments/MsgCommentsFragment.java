/*
 * Shows the paged list of comment notices and keeps its own loading state. onRefresh and
 * onLoadMore start MsgCommentsListRequest with lastId as a string, guarded by the loading flag.
 * Results return through the ResultCallback methods onSuc and onErr, which forward to
 * onLoadSuccess and onLoadError. lastId serves both as the page cursor and as the first-page
 * marker: it is 0 only from a refresh until the first page arrives. onCreateView only posts
 * MsgCommentsRefreshTask and does not request data itself.
 */
package com.dorvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;

import unnamed.BaseFragment;
import unnamed.MsgCommentsRefreshTask;
import unnamed.ResultCallback;
import unnamed.MsgCommentsListRequest;
import unnamed.MsgCommentsAdapter;
import unnamed.MsgNoticePage;
import unnamed.ApiResult;

public class MsgCommentsFragment extends BaseFragment implements ResultCallback, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

	private GuangquanListView listView;
	private PullToRefreshView refreshLayout;

	private View emptyView;

	public static PullToRefreshView getRefreshLayout(MsgCommentsFragment msgCommentsFragment) {
		return msgCommentsFragment.refreshLayout;
	}

	public static MsgCommentsFragment newInstance() {
		MsgCommentsFragment fragment = new MsgCommentsFragment();

		return fragment;
	}

	public MsgCommentsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_msg_common, container, false);

		listView = (GuangquanListView) rootView.findViewById(R.id.msg_lv_common);
		refreshLayout = (PullToRefreshView) rootView.findViewById(R.id.msg_srl_refresh);
		
		emptyView = rootView.findViewById(R.id.tv_message_list_empty);
		
		refreshLayout.setOnRefreshListener(this);

		listView.setOnLoadingMoreListener(this);
		
		refreshLayout.post(new MsgCommentsRefreshTask(this));
		
		return rootView;
	}

	@Override
	public void onErr(Object key, String msg) {

		// The request key must be a Long; any other type makes this cast throw ClassCastException.
		Long refreshId = (Long)key;
		
		onLoadError(refreshId, msg);

	}

	@Override
	public void onSuc(Object key, ApiResult value) {

		onLoadSuccess((Long)key, value);

	}

	@Override
	public void onRefresh() {
		if(!loading){
			// Setting loading before the request keeps a pull and a load-more from running
			// together. Both result paths clear it again.
			loading = true;
			lastId = 0;
			MsgCommentsListRequest.start(this, String.valueOf(lastId));
		}
	}
	
	private long lastId;
	public boolean loading;
	private MsgCommentsAdapter adapter;

	public void updateList(MsgNoticePage obj, boolean isRefresh) {

		// A response that arrives after the fragment has left its activity is dropped without
		// touching any views.
		if (this.getActivity() == null) {
			return;
		}

		this.lastId = obj.id;
		
		loading = false;
		
		if (this.adapter == null) {
			this.adapter = new MsgCommentsAdapter(this, obj.items, listView);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(adapter);
		} else if(isRefresh) {
			this.adapter.setComments(obj.items);
		}  else {
			this.adapter.addComments(obj.items);
		}
		

		// The first footer flag is false on the last page (id -1) and true otherwise.
		if (obj.id == -1) {
			this.listView.setFootViewAddMore(false, false);
		}else{
			this.listView.setFootViewAddMore(true, false);
		}
		
		if(adapter.getCount() > 0 ){
			emptyView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onLoadMore() {
		if(!loading){
			loading = true;
			MsgCommentsListRequest.start(MsgCommentsFragment.this, String.valueOf(lastId));
		}
	}

	public void onLoadError(Long refreshId, String msg) {

		loading = false;

		refreshLayout.setRefreshing(false);

		// lastId is still 0 only when the first page failed, so the error tip appears for a failed
		// refresh but not for a failed load-more.
		if (lastId == 0) {

			this.showTipText(R.drawable.popover_error, msg);

		}
		
		listView.setFootViewAddMore(true, true);
		
	}

	public void onLoadSuccess(Long refreshId, ApiResult value) {

		loading = false;

		refreshLayout.setRefreshing(false);

		MsgNoticePage obj = (MsgNoticePage) value.data;
		// The page replaces the list while lastId is 0, which holds right after onRefresh.
		// updateList then stores the new id. For example, after a refresh returns a page with id
		// 42, the next result is appended.
		updateList(obj, lastId == 0);

	}

}
