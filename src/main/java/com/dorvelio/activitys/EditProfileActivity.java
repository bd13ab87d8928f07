/*
 * Shows the signed-in user's profile and lets the user change the avatar or open separate screens
 * for nickname, gender and intro. The fields are refreshed from the session User on every resume,
 * so edits made in those screens appear on return. An avatar is chosen through TakePhotoDialog at
 * 640x640. Activity results are forwarded to the dialog, which calls onImageReady. The chosen file
 * is then uploaded with AvatarUploadRequest, reported to ProfileResponseListener, and previewed
 * locally straight away.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.io.File;

import unnamed.ApiCallback;
import unnamed.AvatarUploadRequest;
import unnamed.EditProfileCloseClickListener;
import unnamed.ImageHandler;
import unnamed.ProfileResponseListener;
import unnamed.TakePhotoDialog;
import unnamed.ApiResult;
import unnamed.UriUtil;
import unnamed.User;
import unnamed.UserSession;

public class EditProfileActivity extends SwipeBackActivity implements View.OnClickListener, ImageHandler.ImageHandlerListener {
    /**
     * When the launching intent carries typeAvatarEdit under this key and a user exists, onCreate
     * opens the avatar picker immediately.
     */
    public static String extraTypeKey = "extra_type";
    public static int typeAvatarEdit = 1;

    private LinearLayout avatarBtn, nameBtn, genderBtn, infoBtn;
    private SimpleDraweeView avatarView;
    private TextView gqidText, nameText, genderText, infoText;
    private User user;
    private TakePhotoDialog imagePicker;
    /**
     * Receives the avatar upload result; it gets this activity so it can reach user and avatarView
     * through the static getters.
     */
    private ApiCallback<ApiResult> uploadCallback = new ProfileResponseListener(this);

    /**
     * 标题栏返回按钮监听
     */
    private View.OnClickListener titleBackListener = new EditProfileCloseClickListener(this);

    /****************************Instance Method Start********************************/

    public static User getUser(EditProfileActivity instance) {
        return instance.user;
    }

    public static SimpleDraweeView getAvatarView(EditProfileActivity instance) {
        return instance.avatarView;
    }

    /*******************************Instance Method End*******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        imagePicker = new TakePhotoDialog(this,640,640);

        TitleView titleView = (TitleView) findViewById(R.id.edit_profile_titleview);
        gqidText = (TextView) findViewById(R.id.edit_profile_gqid);
        avatarBtn = (LinearLayout) findViewById(R.id.edit_profile_image_btn);
        avatarView = (SimpleDraweeView) findViewById(R.id.edit_profile_image);
        nameBtn = (LinearLayout) findViewById(R.id.edit_profile_name_btn);
        nameText = (TextView) findViewById(R.id.edit_profile_name);
        genderBtn = (LinearLayout) findViewById(R.id.edit_profile_gender_btn);
        genderText = (TextView) findViewById(R.id.edit_profile_gender);
        infoBtn = (LinearLayout) findViewById(R.id.edit_profile_info_btn);
        infoText = (TextView) findViewById(R.id.edit_profile_info);

        titleView.setLeftBtnClick(titleBackListener);
        avatarBtn.setOnClickListener(this);
        nameBtn.setOnClickListener(this);
        genderBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        // The user is read once here; refreshUserInfo later re-reads fields from this same object.
        user = UserSession.getUser();
        if (user != null && getIntent() != null) {
            int type = getIntent().getIntExtra(extraTypeKey, -1);
            if (type == typeAvatarEdit) {
                // Simulates the avatar row tap so the picker opens without user input.
                avatarBtn.performClick();
            }

        }

    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Nothing is shown when there is no session user. The avatar is only replaced when the URL
        // is non-empty, so an empty value keeps the current image.
        if (user != null) {
            genderText.setText(genderLabel(user.getGender()));
            String userImg = user.getAvatar();
            if (!TextUtils.isEmpty(userImg)) {
                avatarView.setImageURI(UriUtil.parseUri(userImg));
            }
            infoText.setText(user.getIntro());
            nameText.setText(user.getNickname());
            gqidText.setText(user.getGqid());
        }
    }

    private String genderLabel(int gender) {
        // Code 1 and 2 map to their labels; every other value, including the 3 set by the gender
        // screen, gets the default text.
        String text = "保密";
        if (gender == 1) {
            text = "男";
        } else if (gender == 2) {
            text = "女";
        }
        return text;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picker, which calls back onImageReady.
        imagePicker.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_profile_image_btn:
                imagePicker.show();
                break;
            case R.id.edit_profile_name_btn:
                startActivity(new Intent(this, EditNicknameActivity.class));
                break;
            case R.id.edit_profile_gender_btn:
                startActivity(new Intent(this, EditUserGenderActivity.class));
                break;
            case R.id.edit_profile_info_btn:
                startActivity(new Intent(this, EditUserInfoActivity.class));
                break;
        }
    }


    @Override
    public void onImageReady(String imgPath, Bitmap bitmap) {
        // The path must name an existing regular file. The upload starts first, then the preview
        // switches to the local file without waiting for the server.
        File img = new File(imgPath);
        if (img.exists() && img.isFile()) {
            uploadAvatar(imgPath);
            avatarView.setImageURI(UriUtil.fromFilePath(imgPath));
        } else {
            showTipDialog(R.drawable.popover_error, "图片路径错误！");
        }
    }

    // 保存个人信息
    private void uploadAvatar(String imgPath) {
        // Loading stays shown until the callback handles the response.
        showLoading();
        new AvatarUploadRequest(uploadCallback, new File(imgPath)).addToQueue();
    }
}
