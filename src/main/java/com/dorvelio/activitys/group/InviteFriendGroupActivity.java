package com.dorvelio.activitys.group;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.IndexableListView;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppHelper;
import unnamed.ContactContract;
import unnamed.ContactQueryBuilder;
import unnamed.InviteFriendAdapter;
import unnamed.InviteFriendBackListener;
import unnamed.InviteFriendGroupFilter;
import unnamed.InviteFriendGroupObserver;
import unnamed.InviteFriendSubmitListener;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserSession;

/**
 * Invite friends into a circle ("group" extra; "members", an ArrayList of User, are shown but cannot be chosen): check friends
 * of the local friend list, then the title's right button invites them (private circle) or notifies
 * them (public circle) and opens the circle's chat.
 */
public class InviteFriendGroupActivity extends SwipeBackActivity implements ResultCallback<String>,
        AdapterView.OnItemClickListener {

    private GroupBean group;
    private final Set<Long> selectedUids = new LinkedHashSet<Long>();
    private IndexableListView listView;
    private InviteFriendAdapter adapter;

    public static Set<Long> getSelectedUidsOf(InviteFriendGroupActivity activity) {
        return activity.selectedUids;
    }

    public static GroupBean getGroupOf(InviteFriendGroupActivity activity) {
        return activity.group;
    }

    public static IndexableListView getListViewOf(InviteFriendGroupActivity activity) {
        return activity.listView;
    }

    public static ListAdapter getAdapterOf(InviteFriendGroupActivity activity) {
        return activity.adapter;
    }

    public static void enterGroupChatOf(InviteFriendGroupActivity activity) {
        activity.enterGroupChat();
    }

    /** The signed-in user's friends whose nickname holds the text (all for an empty text). */
    public static Cursor queryContacts(InviteFriendGroupActivity activity, CharSequence constraint) {
        ContactQueryBuilder query = new ContactQueryBuilder();
        query.whereUid(UserSession.getUser().getUid());
        if (!TextUtils.isEmpty(constraint)) {
            query.and().whereNameLike("%" + constraint.toString().trim() + "%");
        }
        return activity.getContentResolver().query(ContactContract.userUri,
                ContactContract.DEFAULT_PROJECTION, query.getSelection(), query.getSelectionArgs(),
                "first_letter ASC");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_group);
        group = getIntent().getParcelableExtra("group");

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(getString(R.string.invite_friend_title));
        titleView.setRightBtnText(getString(R.string.invite_friend_done));
        titleView.setLeftBtnClick(new InviteFriendBackListener(this));
        titleView.setRightBtnClick(new InviteFriendSubmitListener(this));

        listView = (IndexableListView) findViewById(R.id.contract_list);
        adapter = new InviteFriendAdapter(this, selectedUids);
        @SuppressWarnings("unchecked")
        List<User> members = (List<User>) getIntent().getSerializableExtra("members");
        if (members != null) {
            adapter.setMembers(new ArrayList<User>(members));
        }
        adapter.registerDataSetObserver(new InviteFriendGroupObserver(this));
        adapter.setFilterQueryProvider(new InviteFriendGroupFilter(this));
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);

        EditText searchEdit = (EditText) findViewById(R.id.search_et_keyword);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });
        adapter.changeCursor(queryContacts(this, null));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Cursor)) {
            return;
        }
        User user = User.fromCursor((Cursor) item);
        if (view instanceof com.dorvelio.widgets.FriendsChoiceView
                && !((com.dorvelio.widgets.FriendsChoiceView) view).isSelectable(user.getUid())) {
            return;
        }
        if (!selectedUids.remove(user.getUid())) {
            selectedUids.add(user.getUid());
        }
        adapter.notifyDataSetChanged();
    }

    private void enterGroupChat() {
        AppHelper.openGroupChat(this, group.getGroupId(), group.getName(), 1, group, false);
        finish();
    }

    @Override
    public void onSuc(String key, ApiResult data) {
        dismissLoading();
        enterGroupChat();
    }

    @Override
    public void onErr(String key, String errorText) {
        dismissLoading();
        showMsg(errorText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }
}
