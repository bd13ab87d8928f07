/*
 * Lists the current user's private groups from a content provider through a CursorLoader, sorted
 * by first_letter, below a fixed header row. onCreateView builds the adapter with no cursor and
 * starts the loader, and each finished load swaps the new cursor into the adapter. Separately,
 * becoming unhidden starts a UserPrivateGroupListRequest whose result goes to
 * ContractLoadCallback. The click listener, data observer and load callback are helper objects
 * built with this fragment, and the static accessors expose its private fields to them.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.IndexableListView;

import unnamed.BaseFragment;
import unnamed.PrivateGroupItemClickListener;
import unnamed.ContractDataObserver;
import unnamed.ContractLoadCallback;
import unnamed.ApiCallback;
import unnamed.UserSession;
import unnamed.UserPrivateGroupListRequest;
import unnamed.PrivateGroupContract;
import unnamed.ContactSelectionBuilder;
import unnamed.Logger;
import unnamed.PrivateGroupCursorAdapter;
import unnamed.ApiResult;

/**
 * 全部
 */
public class PrivateGroupAllFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

	private IndexableListView contractList;
	private Activity hostActivity;
	private LoaderManager loaderManager;
	private PrivateGroupCursorAdapter contactAdapter;
	private UserPrivateGroupListRequest contactLoadTask;
	private AdapterView.OnItemClickListener itemClickListener = new PrivateGroupItemClickListener(this);
	private DataSetObserver dataObserver = new ContractDataObserver(this);
	private ApiCallback<ApiResult> loadCallback = new ContractLoadCallback(this);

	/**
	 * Static setter for the running request. loadContacts starts a new request only while this
	 * reference is null, so clearing it lets the next unhide reload.
	 */
	public static UserPrivateGroupListRequest setContactLoadTask(PrivateGroupAllFragment fragment, UserPrivateGroupListRequest contactLoadTask) {
		fragment.contactLoadTask = contactLoadTask;
		return contactLoadTask;
	}

	/**
	 * Set in onAttach; null before the fragment is first attached.
	 */
	public static Activity getHostActivity(PrivateGroupAllFragment fragment) {
		return fragment.hostActivity;
	}

	public static PrivateGroupCursorAdapter getContactAdapter(PrivateGroupAllFragment fragment) {
		return fragment.contactAdapter;
	}

	public static IndexableListView getContractList(PrivateGroupAllFragment fragment) {
		return fragment.contractList;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// LoaderCallbacks is used with raw types, so the data is cast to Cursor to match the
		// loader built in onCreateLoader.
		onContactsLoaded(loader, (Cursor) data);
	}

	public static BaseFragment newInstance(Bundle args) {
		return new PrivateGroupAllFragment();
	}

	public PrivateGroupAllFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contract, container, false);

		contractList = (IndexableListView) rootView.findViewById(R.id.contract_list);
		// Starts with a null cursor; rows appear only after onContactsLoaded swaps one in.
		contactAdapter = new PrivateGroupCursorAdapter(getActivity(), null);
		// Registered here and removed in onDestroy.
		contactAdapter.registerDataSetObserver(dataObserver);
		
		View headerView = inflater.inflate(R.layout.header_msg_history, contractList, false);
		ImageView iconView = (ImageView) headerView.findViewById(R.id.history_iv_icon);
		TextView titleView = (TextView) headerView.findViewById(R.id.history_tv_title);
		TextView countView = (TextView) headerView.findViewById(R.id.history_tv_count);
		countView.setVisibility(View.GONE);
		iconView.setImageResource(R.drawable.message_rightpanel_friends_friends);
		titleView.setText("好友");
		// The header is added before setAdapter and takes position 0, so group positions in the
		// item-click callback are shifted by one.
		contractList.addHeaderView(headerView);
		
		contractList.setAdapter(contactAdapter);
		contractList.setOnItemClickListener(itemClickListener);
		contractList.setFastScrollEnabled(true);
		
		loaderManager = getLoaderManager();
		// initLoader reuses an existing loader with this id, so recreating the view reconnects to
		// it instead of starting a new query.
		loaderManager.initLoader(1001, null, this);
		
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a network reload; hiding does nothing.
		if (!hidden) {
			loadContacts();
		}
	}
	
	private void loadContacts() {
		// At most one request exists at a time; a second unhide while contactLoadTask is set
		// starts nothing.
		if (contactLoadTask == null) {
			contactLoadTask = new UserPrivateGroupListRequest(loadCallback);
			contactLoadTask.addToQueue();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		contactAdapter.unregisterDataSetObserver(dataObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Uses hostActivity from onAttach, which has already run when onCreateView calls
		// initLoader.
		CursorLoader loader = new CursorLoader(hostActivity);
		ContactSelectionBuilder builder = new ContactSelectionBuilder();
		// The selection is limited to the logged-in user's uid, so UserSession.getUser() must
		// return a user here.
		long myId = UserSession.getUser().getUid();
		builder.addUserIds(new long[]{myId});
		loader.setUri(PrivateGroupContract.CONTENT_URI);
		loader.setProjection(PrivateGroupContract.PROJECTION);
		loader.setSelection(builder.getSelection());
		loader.setSelectionArgs(builder.getSelectionArgs());
		loader.setSortOrder("first_letter ASC");
		return loader ;
	}
	public void onContactsLoaded(Loader<Cursor> loader, Cursor cursor){
		Logger.log("=============onLoadFinished==========");
		contactAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
	
}
