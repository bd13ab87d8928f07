/*
 * Edits either a group's name or the current user's nickname; onCreate picks the mode once. Intent
 * extras select group mode 1 with a parcelled group, and no extras select user mode 0 with the
 * session user. Separate listener objects handle counting, saving, closing and the server reply;
 * they reach this activity's state through the static accessors and call saveUserNickname,
 * saveGroupName or applyNickname. nickname keeps the value loaded at start, and applyNickname
 * writes that value back into the field and onto the user or group. syncNickname copies the group
 * name into the local recent-message and group tables and posts a CacheEntry on EventBus.
 */
package com.dorvelio.activitys;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.base.db.BaseContentProvider;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiCallback;
import unnamed.CacheEntry;
import unnamed.RecentMessageContract;
import de.greenrobot.event.EventBus;
import unnamed.GroupModifyRequest;
import unnamed.NicknameCountWatcher;
import unnamed.NicknameResponseListener;
import unnamed.NicknameSaveClickListener;
import unnamed.EditNicknameCloseClickListener;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserModifyRequest;
import unnamed.UserSession;

public class EditNicknameActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText editText;
    private ImageView clearButton;
    private TitleView titleView;
    /**
     * Only one of group and currentUser is set, depending on mode; the other stays null.
     */
    private GroupBean group;
    private User currentUser;
    /**
     * The value loaded in onCreate; the save methods do not change it.
     */
    private String nickname;
    private TextView countView;
    /**
     * 0 means user nickname and 1 means group name.
     */
    private int mode;

    // 供外部回调类访问的方法
    public static void doApplyNickname(EditNicknameActivity activity) {
        activity.applyNickname();
    }

    public static void doSaveGroupName(EditNicknameActivity activity, GroupBean group) {
        activity.saveGroupName(group);
    }

    public static void doSaveUserNickname(EditNicknameActivity activity, String nickname) {
        activity.saveUserNickname(nickname);
    }

    public static int getMode(EditNicknameActivity activity) {
        return activity.mode;
    }

    public static User getCurrentUser(EditNicknameActivity activity) {
        return activity.currentUser;
    }

    public static GroupBean getGroup(EditNicknameActivity activity) {
        return activity.group;
    }

    public static EditText getEditText(EditNicknameActivity activity) {
        return activity.editText;
    }

    public static TextView getCountView(EditNicknameActivity activity) {
        return activity.countView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        initViews();
        Bundle extras = getIntent().getExtras();
        // Any extras select group mode, and that mode expects a "group" parcelable among them.
        if (extras != null) {//群聊入口
            group = extras.getParcelable("group");
            nickname = group.getName();
            mode = 1;
            editText.setText(group.getName());
        } else {//修改个人信息入口
            currentUser = UserSession.getUser();
            nickname = currentUser.getNickname();
            mode = 0;
            editText.setText(currentUser.getNickname());
            // Only user mode sets a title; group mode keeps the layout's title.
            titleView.setTitleText(getString(R.string.nickname));
        }
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.edit_nickname_title);
        countView = (TextView) findViewById(R.id.edit_nickname_count);
        clearButton = (ImageView) findViewById(R.id.edit_nickname_del);
        editText = (EditText) findViewById(R.id.edit_nickname_txt);
        editText.addTextChangedListener(new NicknameCountWatcher(this));
        clearButton.setOnClickListener(this);
        titleView.setRightBtnClick(rightClickListener);
        titleView.setLeftBtnClick(new EditNicknameCloseClickListener(this));
    }

    /**
     * Field initializers run at construction, so both listeners exist before onCreate calls
     * initViews.
     */
    private View.OnClickListener rightClickListener = new NicknameSaveClickListener(this);

    private ApiCallback<ApiResult> callback = new NicknameResponseListener(this);

    private void applyNickname() {
        // Closes the loading dialog that the save methods opened.
        dismissLoading();
        editText.setText(nickname);
        // Only modes 0 and 1 change an object; any other mode only resets the text.
        switch (mode) {
            case 0:
                currentUser.setNickname(nickname);
                break;
            case 1:
                group.setName(nickname);
                break;
            default:
                break;
        }
    }

    private void saveUserNickname(String nickname) {
        // The session's user object is changed before the request is sent; applyNickname can later
        // set it back to the initial nickname.
        currentUser.setNickname(nickname);
        showLoading();
        new UserModifyRequest(callback, currentUser).addToQueue();
    }

    private void saveGroupName(GroupBean group) {
        showLoading();
        // The group object passed in is sent as is, with null as the third argument.
        new GroupModifyRequest(callback, group, null).addToQueue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_nickname_del:
                editText.setText("");
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    public void syncNickname() {
        // sqlEscapeString quotes and escapes the name for use inside SQL; String.valueOf turns a
        // null name into the text "null".
        String quotedName = DatabaseUtils.sqlEscapeString(String.valueOf(group.getName()));
        String sql = "UPDATE recent_message SET nickname= " + quotedName + " where uid=" + group.getGroupId();
        // The change is carried by the raw SQL in the URI, so the ContentValues stay empty. Both
        // statements go through RecentMessageContract.CONTENT_URI.
        Uri uri = BaseContentProvider.buildRawUri(RecentMessageContract.CONTENT_URI, sql);
        getContentResolver().update(uri, new ContentValues(), null, null);

        String sq = "UPDATE gqgroup SET q_name= " + quotedName + " where gid=" + group.getGroupId();
        Uri urii = BaseContentProvider.buildRawUri(RecentMessageContract.CONTENT_URI, sq);
        getContentResolver().update(urii, new ContentValues(), null, null);

        // The group id is carried in the time field, so receivers must read it from there.
        CacheEntry clEntry = new CacheEntry();
        clEntry.content = group.getName();
        clEntry.time = group.getGroupId();
        EventBus.getDefault().post(clEntry);
    }
}
