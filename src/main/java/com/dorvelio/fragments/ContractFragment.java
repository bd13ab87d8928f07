/*
 * Shows the contacts screen: a single header row with a fixed icon and title, followed by the
 * session user's contacts whose relation value is 3, sorted by first_letter. A CursorLoader with
 * id 1001 supplies rows through onLoadFinished, then updateCursor, then swapCursor, and a
 * ListFriendRequest is queued each time the view is created. Row clicks and adapter changes are
 * handled by classes built with this fragment, which reach the private adapter and list through
 * the static accessors.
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
import unnamed.ContractItemClickListener;
import unnamed.ContractAdapterObserver;
import unnamed.UserSession;
import unnamed.ListFriendRequest;
import unnamed.ContactContract;
import unnamed.ContactQueryBuilder;
import unnamed.Logger;
import unnamed.ContractAdapter;

/**
 * 功能描述: 通讯录界面的Fragment
 */
public class ContractFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks{

    /**
     * Set in onAttach; onCreateLoader builds its CursorLoader with it.
     */
    private Activity activity;

    private LoaderManager loaderManager;

    private ContractAdapter adapter;

    private IndexableListView contractList;

    /**
     * Built during field initialisation, before onCreateView. Until the view exists, the accessors
     * it relies on return null.
     */
    private AdapterView.OnItemClickListener itemClickListener
            = new ContractItemClickListener(this);

    /**
     * Registered on the adapter in onCreateView and unregistered in onDestroy.
     */
    private DataSetObserver observer = new ContractAdapterObserver(this);

    // Accessors used by the listener classes
    public static ContractAdapter getAdapter(ContractFragment fragment) {
        return fragment.adapter;
    }

    public static IndexableListView getContractList(ContractFragment fragment) {
        return fragment.contractList;
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public static ContractFragment newInstance(Bundle args) {
        ContractFragment fragment = new ContractFragment();
        // Arguments go through setArguments so the framework keeps them when it recreates the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Main layout
        View view = inflater.inflate(R.layout.fragment_contract, container, false);
        contractList = (IndexableListView) view.findViewById(R.id.contract_list);

        // Starts with a null cursor; rows appear once the loader delivers one.
        adapter = new ContractAdapter(getActivity(),null);
        adapter.registerDataSetObserver(observer);

        // Sub entries
        View subHeader = inflater.inflate(R.layout.header_msg_history, contractList, false);
        // icon
        ImageView subHeaderIcon = (ImageView) subHeader.findViewById(R.id.history_iv_icon);
        // Title
        TextView subHeaderTitle = (TextView) subHeader.findViewById(R.id.history_tv_title);
        // item unread count
        TextView itemUnreadCount = (TextView) subHeader.findViewById(R.id.history_tv_count);
        // This header shows no unread count, so the count view is removed from the layout.
        itemUnreadCount.setVisibility(View.GONE);

        subHeaderIcon.setImageResource(R.drawable.message_rightpanel_friends_circle);
        subHeaderTitle.setText("私密圈子");


        // The header is added before setAdapter, which older ListView versions require. It takes
        // position 0, so each click position is one more than its adapter row.
        contractList.addHeaderView(subHeader);

        contractList.setAdapter(adapter);
        contractList.setOnItemClickListener(itemClickListener);
        contractList.setFastScrollEnabled(true);

        loaderManager = getLoaderManager();
        // Reuses an existing loader with id 1001 if there is one; otherwise onCreateLoader is
        // called.
        loaderManager.initLoader(1001, null , this);

        // Queued on every view creation, separately from the loader; this method does not wait for
        // its response.
        new ListFriendRequest().addToQueue();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the observer that onCreateView registered on the adapter.
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(activity);
        ContactQueryBuilder builder = new ContactQueryBuilder();
        // Restricts rows to the session uid AND relation 3, a narrower set than the one the
        // @-mention picker uses.
        builder.whereUid(UserSession.getUser().getUid())
                .and()
                .whereRelation(3);
        loader.setUri(ContactContract.URI_RELATION_FULL);
        loader.setProjection(ContactContract.DEFAULT_PROJECTION);
        loader.setSelection(builder.getSelection());
        loader.setSelectionArgs(builder.getSelectionArgs());
        loader.setSortOrder("first_letter ASC");
        return loader;
    }



    public void updateCursor(Loader<Cursor> loader, Cursor cursor){
        // Logs a fixed marker each time a cursor is delivered, before it is swapped into the
        // adapter.
        Logger.log("=============onLoadFinished==========");
        adapter.swapCursor(cursor);
    }
}
