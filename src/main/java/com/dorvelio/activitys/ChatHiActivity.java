/*
 * Lists conversations from the recent-message content provider for the logged-in user, restricted
 * to chat_type 0 and filtered by urelation, newest update first. A CursorLoader runs the query.
 * Each result is swapped into the ChatHistoryAdapter. Item clicks, long clicks and both title
 * buttons are handled by separate listener objects that receive this activity.
 */
package com.dorvelio.activitys;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.R;
import com.dorvelio.widgets.ListViewCompat;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ChatBackClickListener;
import unnamed.ChatItemClickListener;
import unnamed.ChatItemLongClickListener;
import unnamed.ClearUnreadClickListener;
import unnamed.RecentMessageContract;
import unnamed.ChatHistoryAdapter;
import unnamed.UserSession;

public class ChatHiActivity extends SwipeBackActivity implements LoaderManager.LoaderCallbacks {

    private TitleView titleView;
    private ListViewCompat listView;
    private ChatHistoryAdapter adapter;
    /**
     * Listeners are built in field initializers, which run at construction, so they exist before
     * onCreate attaches them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChatItemClickListener(
            this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ChatItemLongClickListener(
            this);

    private View.OnClickListener leftClickListener = new ChatBackClickListener(this);

    private View.OnClickListener rightClickListener = new ClearUnreadClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_hi);
        titleView = (TitleView) findViewById(R.id.chat_hi_title);
        listView = (ListViewCompat) findViewById(R.id.chat_hi_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        titleView.setRightBtnClick(rightClickListener);
        titleView.setLeftBtnClick(leftClickListener);
        adapter = new ChatHistoryAdapter(this, null, true);
        listView.setAdapter(adapter);
        // Loader id 1 is the only one, and onCreateLoader ignores the id. forceLoad starts the
        // query at once rather than waiting for the loader to start itself.
        getLoaderManager().initLoader(1, null, this).forceLoad();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(this);
        loader.setUri(RecentMessageContract.URI);
        loader.setProjection(RecentMessageContract.PROJECTION);
        // Keeps rows owned by the current user with chat_type 0, urelation 0, 2 or null, and a
        // recent_message.uid other than 1.
        loader.setSelection("ownerid=? AND chat_type=? AND (urelation=0 or urelation=2 or urelation is null) AND recent_message.uid<>1 ");
        // UserSession.getUser() must be non-null when the loader is created, since its uid fills
        // the first placeholder.
        loader.setSelectionArgs(new String[]{
                UserSession.getUser().getUidString(), "0"});
        loader.setSortOrder("update_time DESC ");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * The adapter is not cleared on reset, so it keeps whatever cursor it last received.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }
}
