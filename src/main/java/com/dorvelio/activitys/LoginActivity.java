/*
 * Runs phone-and-password sign-in and offers WeChat, Weibo and QQ authorization as alternatives.
 * Every button goes through onClick: typed credentials pass checkInput and then go to
 * LoginRequest.start behind a loading indicator, while the third-party buttons hand off to
 * WeChatHelper, WeiboAuthHelper or TencentHelper. QQ and Weibo results come back through
 * onActivityResult. The static goMain and goRegister are shared navigation steps that take any
 * BaseActivity, so other sign-in screens can call them once a user is known. onDestroy releases
 * the WeChat and Weibo helpers that onClick obtained with getInstance(this).
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.model.EventMessage;
import com.dorvelio.wxapi.WXEntryActivity;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import unnamed.ActivityTracker;
import unnamed.ErrorCodes;
import unnamed.LoginPwdWatcher;
import unnamed.LoginRequest;
import unnamed.LoginUserWatcher;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.SignInLoginCallback;
import unnamed.SignInQqListener;
import unnamed.TencentHelper;
import unnamed.User;
import unnamed.UserSession;
import unnamed.WeChatHelper;
import unnamed.WeiboAuthHelper;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText userEdit, pwdEdit;
    private View userClearButton, pwdClearButton;

    /**
     * Static accessor that takes the activity explicitly; the text watchers attached in onCreate
     * are given this activity when they are built.
     */
    public static View getPwdClearButton(LoginActivity activity) {
        return activity.pwdClearButton;
    }

    public static View getUserClearButton(LoginActivity activity) {
        return activity.userClearButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userEdit = (EditText) findViewById(R.id.login_et_user);
        pwdEdit = (EditText) findViewById(R.id.login_et_pwd);
        userClearButton = findViewById(R.id.login_iv_user_clear);
        pwdClearButton = findViewById(R.id.login_iv_pwd_clear);
        findViewById(R.id.login_tv_login).setOnClickListener(this);
        findViewById(R.id.login_tv_regain).setOnClickListener(this);
        findViewById(R.id.login_v_weixin).setOnClickListener(this);
        findViewById(R.id.login_v_weibo).setOnClickListener(this);
        findViewById(R.id.login_v_qq).setOnClickListener(this);
        findViewById(R.id.login_tv_register).setOnClickListener(this);
        userClearButton.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);
        userEdit.addTextChangedListener(new LoginUserWatcher(this));
        pwdEdit.addTextChangedListener(new LoginPwdWatcher(this));
        // Only the password field gets an editor-action listener, so the keyboard's send action
        // starts a login only from that field.
        pwdEdit.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The send action is turned into a click on the login button, so both paths share
        // onClick's validation. Returning true consumes the action; any other action returns false
        // and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            findViewById(R.id.login_tv_login).performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_user_clear:// 清空用户名输入框
                userEdit.setText(null);
                break;
            case R.id.login_iv_pwd_clear:// 清空密码输入框
                pwdEdit.setText(null);
                break;
            case R.id.login_tv_login:// 登录
                String phone = userEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // checkInput returns 1 on success and otherwise an ErrorCodes code. For example,
                // the 10-character phone "1380013800" yields PhoneInvalid, and that branch shows
                // its message. A code that matches neither branch shows nothing.
                int checkLogin = checkInput(phone, pwd);
                if (checkLogin == 1) {
                    showLoading();
                    LoginRequest.start(this, phone, pwd);
                } else if (checkLogin == ErrorCodes.PhoneInvalid.code) {// 手机号错误
                    showMsg(ErrorCodes.PhoneInvalid.message);
                } else if (checkLogin == ErrorCodes.PasswordInvalid.code) {// 密码错误
                    showMsg(ErrorCodes.PasswordInvalid.message);
                }
                break;
            case R.id.login_tv_regain:// 找回密码
                startActivity(new Intent(this, RegainActivity.class));
                break;
            case R.id.login_v_weixin:// 微信授权登陆
                WeChatHelper.getInstance(this).sendAuthRequest();
                break;
            case R.id.login_v_weibo:// 新浪微博登陆
                Logger.log("aaaa","login_v_weibo");
                WeiboAuthHelper.getInstance(this).authorize();
                break;
            case R.id.login_v_qq:// QQ授权登陆
                TencentHelper.login2(this, new SignInLoginCallback(this));
                break;
            case R.id.login_tv_register:// 注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /**
     * 输入框校验 ，返回校验类型
     * <p/>
     * 正确为 1 错误为 对应的错误码
     */
    private int checkInput(String phone, String pwd) {
        // The phone check looks only at length: exactly 11 characters of any kind, and empty or
        // null fails. The phone is checked first, so when both fields are bad only the phone error
        // is reported.
        boolean isPass = !TextUtils.isEmpty(phone) && phone.length() == 11;
        if (!isPass) {
            return ErrorCodes.PhoneInvalid.code;// 手机号错误
        }
        // Password length must be 6 to 20 inclusive: "abc12" (5) fails and "abc123" (6) passes. No
        // character rules are applied.
        isPass = !TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 20;
        if (!isPass) {
            return ErrorCodes.PasswordInvalid.code;// 密码错误
        }
        // Callers treat 1 as success, so this depends on both ErrorCodes codes differing from 1.
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts as QQ only when a Tencent instance exists and the request code is
        // Constants.REQUEST_LOGIN. Any other result goes to the Weibo helper if one exists.
        if (TencentHelper.getTencent() != null && requestCode == Constants.REQUEST_LOGIN) {// QQ 授权登录
            TencentHelper.getTencent();
            IUiListener listener = new SignInQqListener(this);
            // The Tencent library parses the returned data and reports the outcome to a
            // SignInQqListener bound to this activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        } else if (WeiboAuthHelper.getInstance() != null) {// 微博授权登陆
            WeiboAuthHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the helper singletons before super.onDestroy; the next getInstance(this) call
        // in onClick obtains them again.
        WeChatHelper.release();// 销毁 微信登陆
        WeiboAuthHelper.release();// 销毁 微博登陆
        super.onDestroy();
    }

    /**
     * 跳转主页，从登录相关页面进入时清空页面栈
     */
    public static void goMain(BaseActivity context) {
        // Before opening the main screen, sends an EventMessage of type 1003 carrying the current
        // UserSession user through ChatUtil.aidlSendEvent.
        EventMessage msg = new EventMessage();
        msg.mEventType = 1003;
        msg.obj = UserSession.getUser();
        ChatUtil.aidlSendEvent(msg);

        Intent intent = new Intent(context, MainActivity.class);
        // Forwards the stored "type" preference from "common_setting" to MainActivity as the
        // "type" extra.
        intent.putExtra("type", SharedPrefs.get("common_setting", SharedPrefs.PrefKeys.type));
        context.startActivity(intent);
        // Passing 0 as the exit animation means the outgoing screen gets no animation; only
        // MainActivity fades in.
        context.overridePendingTransition(R.anim.activity_fade_in, 0);// 淡入动画
        // The tracked activity stack is cleared only when the caller is WXEntryActivity,
        // LoginActivity or RegisterActivity; other callers leave the stack as it is. This runs
        // after startActivity has already been issued.
        if (context instanceof WXEntryActivity || context instanceof LoginActivity || context instanceof RegisterActivity) {
            ActivityTracker.finishAll();
        }
    }

    /**
     * 跳转注册
     */
    public static void goRegister(BaseActivity context, User userInfo) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // page_type 1 together with user_info is what RegisterActivity.onCreate reads to open in
        // profile-completion mode with this User filled in.
        intent.putExtra("page_type", 1);// 完善个人信息
        intent.putExtra("user_info", userInfo);
        context.startActivity(intent);
        // Only WXEntryActivity is finished here; a LoginActivity or RegisterActivity caller stays
        // on the stack beneath the new screen.
        if (context instanceof WXEntryActivity) {
            context.finish();
        }
    }

}
