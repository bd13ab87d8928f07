/*
 * Shows a list of the session user's contacts and lets the user pick one, returning that contact's
 * nickname and uid to the host activity as its result. The list comes from the relation content
 * URI, restricted to the session uid and relation value 1 or 3 and sorted by first_letter. A
 * CursorLoader with id 1001 fills the adapter through onLoadFinished, then updateCursor, then
 * swapCursor. The static accessors let separate listener classes, each built with this fragment,
 * reach its private state, including the filter query in queryUsers. The activity stored in
 * onAttach is used by every later step, so onAttach must run before onViewCreated.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dorvelio.R;
import com.dorvelio.widgets.FriendsChoiceView;
import com.dorvelio.widgets.IndexableListView;
import com.dorvelio.widgets.TitleView;

import unnamed.User;
import unnamed.FragmentAdapterObserver;
import unnamed.FragmentQueryProvider;
import unnamed.FragmentCloseListener;
import unnamed.SearchTextWatcher;
import unnamed.BaseFragment;
import unnamed.UserSession;
import unnamed.ContactContract;
import unnamed.ContactQueryBuilder;
import unnamed.AppHelper;
import unnamed.FriendsContactAdapter;

/**
 * @类名称 AtSelectUserFragment
 * @功能描述 消息@某人时选择联系人界面
 */
public class AtSelectUserFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {


    /**
     * Set in onAttach and used as the adapter context, the loader context, the content resolver
     * source, for hiding the keyboard and for delivering the result.
     */
    private Activity activity;

    private FriendsContactAdapter adapter;
    /**
     * Built with this fragment when the field is initialised; it is registered on the adapter only
     * once onViewCreated creates the adapter.
     */
    private DataSetObserver observer = new FragmentAdapterObserver(this);

    private TitleView titleView;
    private IndexableListView listView;

    private EditText searchBar;

    // Accessors used by the listener classes
    public static Cursor queryUsers(AtSelectUserFragment fragment, CharSequence filterLike) {
        // Static bridge so outside listener classes can run the private filtered query; it
        // delegates to the instance queryUsers.
        return fragment.queryUsers(filterLike);
    }

    public static FriendsContactAdapter getAdapter(AtSelectUserFragment fragment) {
        return fragment.adapter;
    }

    public static IndexableListView getListView(AtSelectUserFragment fragment) {
        return fragment.listView;
    }

    public static Activity getHostActivity(AtSelectUserFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw Object is cast to Cursor because the loader built in onCreateLoader is a
        // CursorLoader.
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_user,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (IndexableListView) view.findViewById(R.id.list_view);
        // The adapter starts with a null cursor, so the list stays empty until the loader delivers
        // rows.
        adapter = new FriendsContactAdapter(activity,null);
        adapter.registerDataSetObserver(observer);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);

        // Adapter 查询监听
        adapter.setFilterQueryProvider(new FragmentQueryProvider(this));

        titleView = (TitleView) view.findViewById(R.id.title_view);
        titleView.setLeftBtnClick(new FragmentCloseListener(this));

        searchBar = (EditText) view.findViewById(R.id.search_bar);
        SearchTextWatcher logicSearch = new SearchTextWatcher(this);
        searchBar.addTextChangedListener(logicSearch);

        // If a loader with id 1001 already exists, initLoader reuses it; otherwise it calls
        // onCreateLoader. Results then arrive in onLoadFinished.
        getLoaderManager().initLoader(1001, null, this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard the search bar may have opened, including when the fragment
        // pauses after a contact is picked.
        AppHelper.hideKeyboard(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose view is a FriendsChoiceView count as a selection; clicks on any other
        // row view do nothing.
        if(view instanceof FriendsChoiceView){
            // The cast assumes the adapter returns a Cursor for each row, and User.fromCursor
            // reads the clicked contact from it.
            Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
            User user = User.fromCursor(cursor);
            Intent intent  = new Intent();
            // These extra keys are what the calling activity must read in its result handling.
            intent.putExtra("result_username" , user.getNickname());
            intent.putExtra("result_userid" , user.getUid());
            // The activity returns RESULT_OK with the extras and then finishes, which delivers
            // them to the caller.
            activity.setResult(Activity.RESULT_OK ,intent);
            activity.finish();
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(activity);
        ContactQueryBuilder builder = new ContactQueryBuilder();
        // The selection is the session uid AND (relation 1 OR relation 3) AND the session uid
        // again; the builder supplies both the selection string and its arguments.
        builder.whereUid(UserSession.getUser().getUid())
                .and()
                .beginGroup().whereRelation(1)
                .or().whereRelation(3)
                .endGroup()
                .and()
                .whereUid(UserSession.getUser().getUid());
        loader.setUri(ContactContract.URI_RELATION_FULL);
        loader.setProjection(ContactContract.DEFAULT_PROJECTION);
        loader.setSelection(builder.getSelection());
        loader.setSelectionArgs(builder.getSelectionArgs());
        // Uses the same ascending first_letter order as queryUsers, so filtered and unfiltered
        // lists sort alike.
        loader.setSortOrder("first_letter ASC");
        return loader;
    }

    /**
     * The loader argument is not used; only the adapter's cursor is replaced.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor){
        adapter.swapCursor(cursor);
    }

    /**
     * Queries the content resolver synchronously on each call. Null or empty text
     * (TextUtils.isEmpty is true for both) gives the same uid and relation filter as the loader.
     * Otherwise it adds a name LIKE condition, so typing "an" matches any name containing "an".
     */
    private Cursor queryUsers(CharSequence filterLike){
        ContactQueryBuilder builder = new ContactQueryBuilder();
        if(TextUtils.isEmpty(filterLike)){
            builder.whereUid(UserSession.getUser().getUid())
                    .and()
                    .whereUid(UserSession.getUser().getUid())
                    .and()
                    .beginGroup().whereRelation(3)
                    .or().whereRelation(1)
                    .endGroup();
        }else{
            // The user's text is wrapped in % signs as typed, so any % or _ in it acts as a LIKE
            // wildcard.
            builder.whereUid(UserSession.getUser().getUid())
                    .and()
                    .whereUid(UserSession.getUser().getUid())
                    .and()
                    .beginGroup().whereRelation(3)
                    .or().whereRelation(1)
                    .endGroup()
                    .and()
                    .whereNameLike("%" + filterLike + "%");
        }
        return builder.query(activity.getContentResolver(), ContactContract.DEFAULT_PROJECTION,"first_letter ASC");
    }



}
