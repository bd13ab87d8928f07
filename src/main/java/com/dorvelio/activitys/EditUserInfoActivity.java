/*
 * Edits either the user's intro or a group's intro in one text field. Any extras bundle switches
 * it to group mode, infoType 1, with the group from the "group" extra. Otherwise it edits the
 * session user's intro in user mode, infoType 0. The intro shown on open is kept as originalText.
 * Separate listener classes handle clearing, counting, closing and saving, and reach in through
 * the static bridges. Saves go through UserModifyRequest or GroupModifyRequest, and
 * EditInfoSaveListener receives both results.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiCallback;
import unnamed.ClearTextClickListener;
import unnamed.GroupModifyRequest;
import unnamed.IntroCountWatcher;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserInfoCloseClickListener;
import unnamed.EditInfoSaveListener;
import unnamed.UserInfoSaveClickListener;
import unnamed.UserModifyRequest;
import unnamed.UserSession;

/**
 * 修改个人简介或群简介
 */
public class EditUserInfoActivity extends SwipeBackActivity {
    private TitleView titleView;
    private EditText inputEdit;
    private TextView clearButton;
    /**
     * Intro at open time; never updated afterwards, so updateSavedText always restores this value.
     */
    private String originalText;
    private final int maxLength = 140;
    private User user;
    private int infoType;
    private GroupBean group;



    private View.OnClickListener leftListener = new UserInfoCloseClickListener(this);
    private ApiCallback<ApiResult> saveCallback = new EditInfoSaveListener(this);

    private View.OnClickListener rightListener = new UserInfoSaveClickListener(this);


    /**
     * 更新保存数据
     */
    public static void applyText(EditUserInfoActivity instance) {
        // Used to roll back: hides loading and puts the opening intro back into the field and into
        // the model for the current mode.
        instance.updateSavedText();
    }

    /**
     * 保存
     */
    public static void saveTextFrom(EditUserInfoActivity instance, String text) {
        instance.saveText(text);
    }

    public static int getInfoType(EditUserInfoActivity instance) {
        return instance.infoType;
    }

    /**
     * 获取用户信息
     */
    public static User getUser(EditUserInfoActivity instance) {
        return instance.user;
    }

    /**
     * 获取群信息
     */
    public static GroupBean getGroup(EditUserInfoActivity instance) {
        return instance.group;
    }

    /**
     * 简介修改
     */
    public static void submitGroupText(EditUserInfoActivity instance) {
        // Group mode only, since group is null in user mode.
        instance.submitGroupInfo();
    }

    /**
     * 输入框
     */
    public static EditText getInputEdit(EditUserInfoActivity instance) {
        return instance.inputEdit;
    }

    public static TextView getClearButton(EditUserInfoActivity instance) {
        return instance.clearButton;
    }

    /**
     * 清除按钮监听
     */
    private View.OnClickListener clearListener = new ClearTextClickListener(this);

    /**
     * 恢复数据
     */
    private void updateSavedText() {
        // infoType picks which model to roll back, 0 for the user and 1 for the group.
        dismissLoading();
        inputEdit.setText(originalText);
        switch (infoType) {
            case 0:
                user.setIntro(originalText);
                break;
            case 1:
                group.setIntro(originalText);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        titleView = (TitleView) findViewById(R.id.edit_user_info_title);
        Bundle bundle = getIntent().getExtras();
        // Any non-null extras bundle means group mode, so a bundle must also carry "group" or
        // reading its intro fails.
        if (bundle != null) {
            group = bundle.getParcelable("group");
            originalText = group.getIntro();
            infoType = 1;
            titleView.setTitleText(getString(R.string.group_intro));
        } else {
            user = UserSession.getUser();
            // User mode leaves infoType at its default of 0 and keeps the layout's title.
            originalText = user.getIntro();
        }

        clearButton = (TextView) findViewById(R.id.edit_user_info_del);

        inputEdit = (EditText) findViewById(R.id.edit_user_info_edittxt);
        // The watcher is added before the initial setText, so it also sees the prefilled text.
        inputEdit.addTextChangedListener(new IntroCountWatcher(this));
        inputEdit.setText(originalText);

        clearButton.setOnClickListener(clearListener);
        titleView.setLeftBtnClick(leftListener);
        titleView.setRightBtnClick(rightListener);
    }

    /**
     * 保存数据
     */
    private void saveText(String text) {
        // The session User is changed in place before the request; updateSavedText can put the old
        // intro back.
        user.setIntro(text);
        showLoading();
        new UserModifyRequest(saveCallback, user).addToQueue();
    }

    /**
     * 保存群简介
     */
    private void submitGroupInfo() {
        showLoading();
        // Takes the text from the field itself, unlike saveText, which gets it from the caller.
        String text = inputEdit.getText().toString();
        group.setIntro(text);
        new GroupModifyRequest(saveCallback, group, null).addToQueue();
    }

}
