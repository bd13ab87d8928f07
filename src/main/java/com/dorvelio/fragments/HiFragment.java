/*
 * Lists the signed-in user's recent conversations through a CursorLoader over
 * RecentMessageContract, and opens a chat when a row is tapped. onViewCreated starts the loader,
 * onCreateLoader builds the query, onLoadFinished swaps the cursor into ChatHistoryAdapter and
 * onLoaderReset takes it away again. refreshItemFor restarts the same loader so the rows are
 * queried again. A tapped row supplies a display name, uid and chat type that are passed to
 * AppHelper; the two header buttons open the greetings screen or a drop-down menu.
 */
package com.dorvelio.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.activitys.ChatHiActivity;

import unnamed.AppHelper;
import unnamed.BaseFragment;
import unnamed.ChatHistoryAdapter;
import unnamed.RecentMessageContract;
import unnamed.DropDownMenu;
import unnamed.GroupDetail;
import unnamed.HiClickListener;
import unnamed.UserSession;

/**
 * First tab of the side panel: recent chats with friends and circles, newest first. A header row
 * opens the greetings from non-friends (ChatHiActivity); "+" offers creating a circle or adding
 * friends.
 */
public class HiFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shared by initLoader and restartLoader, so a restart replaces the running query instead of
     * starting a second one.
     */
    private static final int LOADER_ID = 2001;

    private ListView listView;
    /**
     * Built in onCreateView with a null cursor; rows appear only once onLoadFinished swaps one in.
     */
    private ChatHistoryAdapter adapter;

    public static BaseFragment newInstance() {
        return new HiFragment();
    }

    /** Circle details changed (name, avatar): reload the rows. */
    public static void refreshItemFor(HiFragment fragment, GroupDetail data) {
        // Skipped when the fragment has no activity or no circle data was passed; otherwise the
        // query runs again and the adapter gets a fresh cursor through onLoadFinished.
        if (fragment.getActivity() != null && data != null) {
            fragment.getLoaderManager().restartLoader(LOADER_ID, null, fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hi, container, false);
        listView = (ListView) root.findViewById(R.id.hi_list);
        root.findViewById(R.id.hi_greetings).setOnClickListener(this);
        root.findViewById(R.id.hi_more).setOnClickListener(this);
        adapter = new ChatHistoryAdapter(getActivity(), null, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, after onCreateView, so the adapter already exists when onLoadFinished
        // delivers the cursor.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hi_greetings) {
            startActivity(new Intent(getActivity(), ChatHiActivity.class));
        } else if (v.getId() == R.id.hi_more) {
            DropDownMenu menu = new DropDownMenu(getActivity());
            menu.setClickListener(new HiClickListener(this));
            menu.showAsDropDown(v);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        loader.setUri(RecentMessageContract.URI);
        loader.setProjection(RecentMessageContract.PROJECTION);
        // Everything except the one-to-one chats with non-friends, which ChatHiActivity lists.
        loader.setSelection("ownerid=? AND NOT (chat_type=0 AND (urelation=0 or urelation=2 or urelation is null)) AND recent_message.uid<>1 ");
        // The user's uid fills the single placeholder (ownerid), so only this account's rows are
        // listed; UserSession.getUser() must return a user at this point.
        loader.setSelectionArgs(new String[]{UserSession.getUser().getUidString()});
        loader.setSortOrder("update_time DESC ");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor the loader is giving up so the adapter stops reading from it.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Positions whose item is not a Cursor are ignored.
        if (!(item instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) item;
        long uid = cursor.getLong(cursor.getColumnIndex("uid"));
        int chatType = cursor.getInt(cursor.getColumnIndex("chat_type"));
        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        // chat_type 0 is a one-to-one chat: an empty nickname falls back to unickname and the
        // relation is passed on; any other type falls back to the circle name in gname.
        if (chatType == 0) {
            if (TextUtils.isEmpty(nickname)) {
                nickname = cursor.getString(cursor.getColumnIndex("unickname"));
            }
            AppHelper.openChatWithRelation(getActivity(), uid, nickname, chatType,
                    cursor.getInt(cursor.getColumnIndex("urelation")));
        } else {
            if (TextUtils.isEmpty(nickname)) {
                nickname = cursor.getString(cursor.getColumnIndex("gname"));
            }
            AppHelper.openChat(getActivity(), uid, nickname, chatType);
        }
    }
}
