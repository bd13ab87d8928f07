/*
 * Shows the paged list of praise notices, which MsgPraisesListRequest delivers as OrderList pages.
 * Creating the view registers this fragment for pull-to-refresh and load-more, posts a
 * MsgPraisesRefreshTask and immediately requests the first page through onRefresh. updateList is
 * the single entry point for results. It builds the adapter on first use, then replaces items on
 * refresh or appends them, and updates the footer and the empty view.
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
import unnamed.MsgPraisesRefreshTask;
import unnamed.MsgPraisesListRequest;
import unnamed.MsgPraisesAdapter;
import unnamed.OrderList;

/**
 * 我的消息
 */
public class MsgPraisesFragment extends BaseFragment implements GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

	private GuangquanListView listView;
	private PullToRefreshView refreshLayout;

	private View emptyView;

	public static PullToRefreshView getRefreshLayout(MsgPraisesFragment msgPraisesFragment) {
		return msgPraisesFragment.refreshLayout;
	}

	public static MsgPraisesFragment newInstance() {
		MsgPraisesFragment fragment = new MsgPraisesFragment();
		return fragment;
	}

	public MsgPraisesFragment() {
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
		
		refreshLayout.post(new MsgPraisesRefreshTask(this));
		onRefresh();
		
		return rootView;
	}

	@Override
	public void onRefresh() {
		MsgPraisesListRequest.start(MsgPraisesFragment.this, 0L);
	}
	
	private long lastId;
	public boolean loading;
	private MsgPraisesAdapter adapter;

	/**
	 * Does nothing until onCreateView has assigned refreshLayout.
	 */
	public void setRefreshing(boolean isRefresh) {
		
		if(refreshLayout != null){
			refreshLayout.setRefreshing(isRefresh);
		}
		
	}

	public void updateList(OrderList obj, boolean isRefresh) {
		
		// Saved as the cursor for onLoadMore. An id of -1 marks that no further page exists.
		this.lastId = obj.id;
		
		// The first page creates the adapter whatever isRefresh says, and the adapter also becomes
		// the item-click listener.
		if (this.adapter == null) {
			this.adapter = new MsgPraisesAdapter(this, obj.items, listView);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(adapter);
		} else if(isRefresh) {
			this.adapter.setPraises(obj.items);
		}  else {
			this.adapter.addPraises(obj.items);
		}
		

		if (obj.id == -1) {
			this.listView.setFootViewAddMore(true, false, false);
		}else{
			this.listView.setFootViewAddMore(true, true, false);
		}
		
		// Exactly one of the two views is visible: an empty adapter shows the empty view and hides
		// the refresh layout.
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
		// Continues from the id of the last page. No request is made while the public loading flag
		// is true.
		if(!loading){
			MsgPraisesListRequest.start(MsgPraisesFragment.this, lastId);
		}
	}

}
