/*
 * Shows the paged list of messages that mention the user, fetched with MsgAtMeListRequest.
 * onCreateView wires pull-to-refresh and load-more to this fragment, posts a MsgAtMeRefreshTask
 * and also starts the first page at once. onRefresh always asks from id 0, while onLoadMore
 * continues from lastId. Results come back through updateList. It creates the adapter on the first
 * call, replaces or appends items after that, and then sets the footer and switches between the
 * list and the empty view.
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
import unnamed.MsgAtMeRefreshTask;
import unnamed.MsgAtMeListRequest;
import unnamed.MsgAtMeAdapter;
import unnamed.MsgNoticePage;

/**
 * 我的消息
 */
public class MsgAtMeFragment extends BaseFragment implements GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

	private GuangquanListView listView;
	private PullToRefreshView refreshLayout;

	private View emptyView;

	/**
	 * Static accessor that gives code outside the class the private refreshLayout. It returns null
	 * until onCreateView has run.
	 */
	public static PullToRefreshView getRefreshLayout(MsgAtMeFragment msgAtMeFragment) {
		return msgAtMeFragment.refreshLayout;
	}

	public static MsgAtMeFragment newInstance() {
		MsgAtMeFragment fragment = new MsgAtMeFragment();
        return fragment;
	}

	public MsgAtMeFragment() {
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
		
		// View.post queues the task to run after the current UI pass, whereas onRefresh on the
		// next line issues the first request immediately.
		refreshLayout.post(new MsgAtMeRefreshTask(this));
		onRefresh();
		
		return rootView;
	}

	@Override
	public void onRefresh() {
		MsgAtMeListRequest.start(MsgAtMeFragment.this, 0L);
	}
	
	private long lastId;
	public boolean loading;
	private MsgAtMeAdapter adapter;

	public void setRefreshing(boolean isRefresh) {
		
		if(refreshLayout != null){
			refreshLayout.setRefreshing(isRefresh);
		}
		
	}

	public void updateList(MsgNoticePage obj, boolean isRefresh) {
		
		// Kept as the cursor for the next onLoadMore. An id of -1 marks the last page.
		this.lastId = obj.id;
		
		if (this.adapter == null) {
			this.adapter = new MsgAtMeAdapter(this, obj.items, listView);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(adapter);
		} else if(isRefresh) {
			this.adapter.setComments(obj.items);
		}  else {
			this.adapter.addComments(obj.items);
		}
		

		// Only the second footer flag depends on the page: it is true while more pages remain (id
		// not -1).
		if (obj.id == -1) {
			this.listView.setFootViewAddMore(true, false, false);
		}else{
			this.listView.setFootViewAddMore(true, true, false);
		}
		
		// The decision uses the adapter's total, so a refresh that returns no items after earlier
		// ones hides the list and shows the empty view.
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
		// No request is started while the public loading flag is true.
		if(!loading){
			MsgAtMeListRequest.start(MsgAtMeFragment.this, lastId);
		}
	}

}
