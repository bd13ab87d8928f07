/*
 * Shows and manages the one circle passed in the "group" extra. onCreate binds the circle and
 * fetches the first member page, and onResume refetches the circle so edits from the editor
 * screens show up. Members fill a grid followed by two extra cells, "add" and "delete", and
 * deleteMode decides whether a member tap kicks or opens a profile. The members list is shared by
 * this activity, its adapter and MemberListCallback. memberLastId carries the paging cursor from
 * each page to the next "more" request.
 */
package com.dorvelio.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.EditNicknameActivity;
import com.dorvelio.activitys.EditUserInfoActivity;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import unnamed.AppHelper;
import unnamed.GroupBeanFollowRequest;
import unnamed.GroupInfoRequest;
import unnamed.GroupKickRequest;
import unnamed.GroupMemberAdapter;
import unnamed.GroupMembersRequest;
import unnamed.GroupUnfollowEvent;
import unnamed.ListLoadingView;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.UriUtil;
import unnamed.User;
import unnamed.UserListResult;
import unnamed.UserSession;

/**
 * A circle's information ("group" extra): cover, name and intro (edited through EditNickname /
 * EditUserInfo in circle mode), its members (group/get_group_member.htm) with "add" (invite
 * friends) and, for the creator, "delete" (kick, group/kick.htm), and leaving the circle.
 */
public class GroupInfoActivitys extends SwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GroupBean group;
    /**
     * True when the circle's uid equals the signed-in user's uid; it is passed to the adapter.
     */
    private boolean isOwner;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView introText;
    private TextView cipherText;
    private GroupMemberAdapter memberAdapter;
    /**
     * This list is handed to the adapter at construction. prepend rewrites it and onItemClick
     * indexes into it, so grid positions below its size are members.
     */
    private final ArrayList<User> members = new ArrayList<User>();
    /**
     * Toggled by the "delete" cell. While true, tapping any member except the first kicks it.
     */
    private boolean deleteMode;
    private View moreButton;
    /**
     * Cursor from the last loaded page, sent with the next "more" request. onCreate passes 0 for
     * the first page.
     */
    private long memberLastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        group = getIntent().getParcelableExtra("group");
        isOwner = group.getUid() == UserSession.getUser().getUid();

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(getString(R.string.group_info_title));
        titleView.setLeftBtnClick(this);

        avatarView = (SimpleDraweeView) findViewById(R.id.group_info_avatar);
        nameText = (TextView) findViewById(R.id.group_info_name);
        introText = (TextView) findViewById(R.id.group_info_intro);
        cipherText = (TextView) findViewById(R.id.group_info_cipher);
        findViewById(R.id.group_info_name_row).setOnClickListener(this);
        findViewById(R.id.group_info_intro_row).setOnClickListener(this);
        Button quitButton = (Button) findViewById(R.id.group_info_quit);
        quitButton.setOnClickListener(this);

        GridView memberGrid = (GridView) findViewById(R.id.group_info_members);
        memberAdapter = new GroupMemberAdapter(this, members, isOwner);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);

        bindGroup();
        moreButton = findViewById(R.id.more_member);
        moreButton.setOnClickListener(this);
        // Starts from cursor 0, and the answer arrives in MemberListCallback.
        GroupMembersRequest.request(new MemberListCallback(), group.getGroupId(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Name and intro may have been edited meanwhile.
        GroupInfoRequest.request(new ResultCallback<GroupBean>() {
            @Override
            public void onSuc(GroupBean loaded, ApiResult data) {
                if (loaded != null) {
                    // The cipher held here is copied onto the fetched circle before it replaces
                    // the old one, so bindGroup keeps showing the passcode.
                    loaded.setCipher(group.getCipher());
                    group = loaded;
                    bindGroup();
                }
            }

            // A failed refresh leaves the current values on screen.
            @Override
            public void onErr(GroupBean loaded, String errorText) {
            }
        }, group.getGroupId());
    }

    private void bindGroup() {
        avatarView.setImageURI(UriUtil.parseUri(group.getAvatarS()));
        nameText.setText(group.getName());
        introText.setText(group.getIntro());
        // The passcode line shows only for a private circle that has a cipher.
        if (group.getType() == 1 && group.getCipher() != null) {
            cipherText.setText(getString(R.string.group_info_cipher, group.getCipher().getCipher()));
            cipherText.setVisibility(View.VISIBLE);
        } else {
            cipherText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.group_info_name_row:
                openEditor(EditNicknameActivity.class);
                break;
            case R.id.group_info_intro_row:
                openEditor(EditUserInfoActivity.class);
                break;
            case R.id.group_info_quit:
                quit();
                break;
            case R.id.more_member:
                // The button stays disabled until the next page arrives and showMore turns it back
                // on, so a second tap cannot request the same page twice.
                moreButton.setEnabled(false);
                GroupMembersRequest.request(new MemberListCallback(), group.getGroupId(), memberLastId);
                break;
            default:
                break;
        }
    }

    private void openEditor(Class<?> editor) {
        Intent intent = new Intent(this, editor);
        intent.putExtra("group", group);
        startActivity(intent);
    }

    private void quit() {
        showLoading();
        // The follow flag is cleared before the request, which is given the whole group. onErr
        // sets it back to 1.
        group.setFollow(0);
        GroupBeanFollowRequest.request(new ResultCallback<String>() {
            @Override
            public void onSuc(String key, ApiResult data) {
                dismissLoading();
                // Listeners learn that the circle was left, and the caller gets RESULT_OK before
                // the screen closes.
                EventBus.getDefault().post(new GroupUnfollowEvent(group));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErr(String key, String errorText) {
                dismissLoading();
                group.setFollow(1);
                showMsg(errorText);
            }
        }, group);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cells after the members are fixed. With 3 members, positions 0 to 2 are members, 3
        // is "add" and 4 is "delete".
        if (position == members.size()) {
            // "add"
            Intent intent = new Intent(this, InviteFriendGroupActivity.class);
            intent.putExtra("group", group);
            // A copy of the current members is sent to the invite screen.
            intent.putExtra("members", new ArrayList<User>(members));
            startActivity(intent);
        } else if (position == members.size() + 1) {
            // "delete" (creator only) switches the kick mode
            deleteMode = !deleteMode;
            memberAdapter.setDeleteMode(deleteMode);
        } else if (position < members.size()) {
            final User member = members.get(position);
            // The first member cannot be kicked; even in delete mode it opens the profile.
            if (deleteMode && position != 0) {
                kick(member);
            } else {
                AppHelper.openUserDetail(this, member);
            }
        }
    }

    private void kick(final User member) {
        showLoading();
        GroupKickRequest.kickMember(new ResultCallback<String>() {
            @Override
            public void onSuc(String key, ApiResult data) {
                dismissLoading();
                // The adapter drops the member only after the kick request succeeds.
                memberAdapter.removeMember(member);
            }

            @Override
            public void onErr(String key, String errorText) {
                dismissLoading();
                showMsg(errorText);
            }
        }, group.getGroupId(), member.getUid());
    }

    /** Pages of members (GroupMembersRequest): the first replaces the list, later ones add to it. */
    public class MemberListCallback implements ListLoadingView<UserListResult> {

        /**
         * Loading and refreshing states are ignored; only page data is handled.
         */
        @Override
        public void setLoading(boolean loading) {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void append(UserListResult page) {
            // A page with no users still runs showMore, which re-enables the button and hides it.
            if (page.users != null) {
                memberAdapter.addMembers(page.users);
            }
            showMore(page);
        }

        @Override
        public void prepend(UserListResult page) {
            // Refills the same list object the adapter got at construction, then hands it to
            // setMembers.
            members.clear();
            if (page.users != null) {
                members.addAll(page.users);
            }
            memberAdapter.setMembers(members);
            showMore(page);
        }

        /** A full page (200) may have more behind it. */
        private void showMore(UserListResult page) {
            memberLastId = page.lastId;
            // More pages are offered only for a full page with a real cursor. For example, 200
            // users with lastId 987 shows the button, while 150 users or a lastId of -1 hides it.
            boolean more = page.users != null && page.users.size() >= 200 && page.lastId != -1;
            moreButton.setEnabled(true);
            moreButton.setVisibility(more ? View.VISIBLE : View.GONE);
        }

        public void showMemberError(String message) {
            showMsg(message);
        }
    }
}
