/*
 * One screen with two modes chosen by pageType. In mode 0 it registers with phone, SMS code and
 * password. In mode 1 it completes a profile after third-party sign-in: userEdit becomes a
 * nickname field, and gender and avatar become editable. The mode comes from saved state or the
 * intent ("page_type", "user_info"), and showUserInfo switches the views. The SMS receiver is
 * registered only in mode 0. onSaveInstanceState writes the current nickname and gender into
 * userInfo so that recreation returns to the same mode.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.receiver.SMSBroadcastReceiver;

import unnamed.CodeCountdown;
import unnamed.ErrorCodes;
import unnamed.UriUtil;
import unnamed.AppHelper;
import unnamed.UserModifyRequest;
import unnamed.SignInLoginCallback;
import unnamed.SignInQqListener;
import unnamed.TencentHelper;
import unnamed.RegisterPwdWatcher;
import unnamed.RegisterRequest;
import unnamed.RegisterUserWatcher;
import unnamed.PhotoSourceDialog;
import unnamed.SendSmsRequest;
import unnamed.User;
import unnamed.UserSession;
import unnamed.WeChatHelper;
import unnamed.WeiboAuthHelper;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		SMSBroadcastReceiver.OnCodeListener {

	private EditText userEdit, pwdEdit, codeEdit;
	private View userClearButton, pwdClearButton, genderLayout;
	private TextView codeButton, commitButton;
	private View genderZeroRow, genderOneRow, genderXRow;
	private View genderZeroCheck, genderOneCheck, genderXCheck;
	private SimpleDraweeView avatarView;
	private SMSBroadcastReceiver smsReceiver;
	private PhotoSourceDialog shareDialog;
	/**
	 * The profile being completed in mode 1. It is set by showUserInfo and may be null.
	 */
	private User userInfo;
	// 页面类型 0：注册  1：完善个人信息
	private int pageType = 0;
	// 0:未选择 | 1:男 | 2:女
	private int gender;

	public static View getPwdClearButton(RegisterActivity activity) {
		return activity.pwdClearButton;
	}

	public static View getUserClearButton(RegisterActivity activity) {
		return activity.userClearButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		userEdit = (EditText) findViewById(R.id.register_et_user);
		pwdEdit = (EditText) findViewById(R.id.register_et_pwd);
		codeEdit = (EditText) findViewById(R.id.register_et_code);
		userClearButton = findViewById(R.id.register_iv_user_clear);
		pwdClearButton = findViewById(R.id.register_iv_pwd_clear);
		codeButton = (TextView) findViewById(R.id.register_tv_code);
		commitButton = (TextView) findViewById(R.id.register_tv_commit);

		genderLayout = findViewById(R.id.register_ll_gender);
		genderOneRow = findViewById(R.id.register_rl_gender1);
		genderZeroRow = findViewById(R.id.register_rl_gender0);
		genderXRow = findViewById(R.id.register_rl_genderx);
		genderOneCheck = findViewById(R.id.register_gender1_check);
		genderZeroCheck = findViewById(R.id.register_gender0_check);
		genderXCheck = findViewById(R.id.register_genderx_check);
		avatarView = (SimpleDraweeView) findViewById(R.id.register_logo);

		// 第三方登陆
		findViewById(R.id.register_v_weixin).setOnClickListener(this);
		findViewById(R.id.register_v_weibo).setOnClickListener(this);
		findViewById(R.id.register_v_qq).setOnClickListener(this);

		codeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		genderOneRow.setOnClickListener(this);
		genderZeroRow.setOnClickListener(this);
		genderXRow.setOnClickListener(this);

		findViewById(R.id.register_tv_back).setOnClickListener(this);
		findViewById(R.id.register_tv_license).setOnClickListener(this);
		avatarView.setOnClickListener(this);
		userClearButton.setOnClickListener(this);
		pwdClearButton.setOnClickListener(this);

		userEdit.addTextChangedListener(new RegisterUserWatcher(this));
		pwdEdit.addTextChangedListener(new RegisterPwdWatcher(this));

		// Saved state takes precedence over the intent. In both paths page_type 1 leads to
		// showUserInfo, which sets pageType to 1 itself.
		if (savedInstanceState != null) {// 不为 null - 恢复保存的状态
			pageType = savedInstanceState.getInt("page_type", 0);
			if (pageType == 1) {// 完善个人信息
				User userInfo = (User) savedInstanceState.getSerializable("user_info");
				showUserInfo(userInfo);
			}
		} else {// null - 首次进入
			if (getIntent() != null) {
				pageType = getIntent().getIntExtra("page_type", 0);
				if (pageType == 1) {// 完善个人信息
					User userInfo = (User) getIntent().getSerializableExtra("user_info");
					showUserInfo(userInfo);
				}
			}
		}

		// showUserInfo has already run at this point, so in profile mode smsReceiver stays null
		// and onDestroy skips unregistering it.
		if (pageType == 0) {
			// 接收短信广播
			smsReceiver = new SMSBroadcastReceiver();
			smsReceiver.setListener(this);
			IntentFilter smsFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			smsFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, smsFilter);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.register_tv_back:// 返回
			finish();
			break;
		case R.id.register_iv_user_clear:// 清除用户名输入框
			userEdit.setText(null);
			break;
		case R.id.register_tv_code:// 获取短信验证码
			String phone = userEdit.getText().toString();
			boolean isOk = !TextUtils.isEmpty(phone) && phone.length() == 11;
			if (!isOk) {// 手机号校验有误
				showMsg(R.string.phone_err);
			} else {
				if (!AppHelper.isNetworkConnected(this)) {// 网络不通畅
					showTipDialog(R.drawable.popover_error,
							R.string.network_err);
					return;
				}
				CodeCountdown.start(this, codeButton);
				SendSmsRequest.send(this, phone);
			}
			break;
		case R.id.register_iv_pwd_clear:// 清除输入框
			pwdEdit.setText(null);
			break;
		// The rows map to stored values as follows: the gender1 row gives 1, the gender0 row gives
		// 2, and the genderx row gives 0.
		case R.id.register_rl_gender1:// 性别男
			setGender(1);
			break;
		case R.id.register_rl_gender0:// 性别女
			setGender(2);
			break;
		case R.id.register_rl_genderx:// 性别未选择
			setGender(0);
			break;
		case R.id.register_tv_commit:// 提交
			// Reuses the phone variable; in mode 1 it holds the nickname typed into userEdit.
			phone = userEdit.getText().toString();
			if (pageType == 0) {// 注册
				String pwd = pwdEdit.getText().toString();
				String code = codeEdit.getText().toString();
				int checkRegister = UserSession.validate(phone, pwd, code);
				if (checkRegister == ErrorCodes.PhoneInvalid.code) {// 手机号验证有误
					showMsg(ErrorCodes.PhoneInvalid.message);
				} else if (checkRegister == ErrorCodes.PasswordInvalid.code) {// 密码校验有误
					showMsg(ErrorCodes.PasswordInvalid.message);
				} else if (checkRegister == ErrorCodes.CodeInvalid.code) {// 验证码验证有误
					showMsg(ErrorCodes.CodeInvalid.message);
				} else {
					showLoading();
					RegisterRequest.submitRegister(this, phone, code, pwd);
				}
			} else if (pageType == 1) {// 完善个人信息
				// A whitespace-only name such as "  " is rejected before any characters are
				// stripped.
				if (phone == null || TextUtils.isEmpty(phone.trim())) {
					showMsg(R.string.empty_nickname);
					return;
				}
				// Removes spaces, ideographic spaces, CR, tab, LF, "@" and "#": "Li Lei#1" becomes
				// "LiLei1". A name made only of these characters, such as "@#", passes the check
				// above and is sent as an empty string.
				phone = phone.replaceAll(" ", "").replaceAll("\u3000", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("@", "").replaceAll("#", "");
				showLoading();
				int gender = getGender();
				// Falls back to the session user when no User was passed in.
				if (userInfo == null) {
					userInfo = UserSession.getUser();
				}
				userInfo.setGender(gender);
				userInfo.setNickname(phone);
				UserModifyRequest.start(this, userInfo);
			}
			break;
		case R.id.register_logo:// 上传头像
			// The avatar responds to taps only in profile mode.
			if (pageType == 1) {// 完善个人信息页
				showAvatarDialog();
			}
			break;
		case R.id.register_tv_license:// 打开用户协议
			intent = new Intent(this, H5Activity.class);
			intent.putExtra("extra_url", "http://www.appsite.example/agreement/licence.html");
			intent.putExtra("extra_title", getString(R.string.regain_license));
			startActivity(intent);
			break;
		case R.id.register_v_weixin:// 微信授权注册
			WeChatHelper.getInstance(this).sendAuthRequest();
			break;
		case R.id.register_v_qq:// QQ授权注册
			TencentHelper.login2(this, new SignInLoginCallback(this));
			break;
		case R.id.register_v_weibo:// 微博授权注册
			WeiboAuthHelper.getInstance(this).authorize();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the mode lets onCreate pick it up again ahead of the intent.
		outState.putInt("page_type", pageType);
		if (userInfo != null) {
			// The nickname is copied only when it is non-empty, so an empty field keeps the
			// previous name; the gender is always copied.
			String nickname = userEdit.getText().toString();
			if (!TextUtils.isEmpty(nickname)) {
				userInfo.setNickname(nickname);
			}
			userInfo.setGender(gender);
			outState.putSerializable("user_info", userInfo);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 展示头像选择弹窗
	 */
	private void showAvatarDialog() {
		// The dialog is created once and reused. onActivityResult forwards results to it only
		// after it exists.
		if (shareDialog == null) {
			shareDialog = new PhotoSourceDialog(this);
		}
		if (!shareDialog.isShowing()) {
			shareDialog.show();
		}
	}

	/**
	 * 设置性别
	 *
	 * @param index 0:未选择 | 1:男 | 2:女
	 */
	private void setGender(int index) {
		// 0:未选择 | 1:男 | 2:女
		gender = index;
		// Each check view is highlighted when its row's value is chosen: genderOneCheck for 1,
		// genderZeroCheck for 2 and genderXCheck for 0. A value outside 0 to 2 is still stored but
		// highlights none of them.
		boolean isOne = index == 1, isZero = index == 2, isX = index == 0;
		genderOneCheck.setBackgroundResource(isOne ? R.drawable.common_circle_right : R.drawable.common_circle);
		genderZeroCheck.setBackgroundResource(isZero ? R.drawable.common_circle_right : R.drawable.common_circle);
		genderXCheck.setBackgroundResource(isX ? R.drawable.common_circle_right : R.drawable.common_circle);
	}

	private int getGender() {
		return gender;
	}

	/**
	 * 第三方注册成功后
	 * 进行信息完善
	 *
	 * @param userInfo 第三方获取的用户信息
	 */
	public void showUserInfo(User userInfo) {
		// Calling this always switches the screen into profile mode, whatever pageType was before.
		pageType = 1;
		this.userInfo = userInfo;
		codeEdit.setVisibility(View.GONE);
		codeButton.setVisibility(View.GONE);
		pwdEdit.setVisibility(View.GONE);
		// The password field is cleared as well as hidden.
		pwdEdit.setText(null);
		genderLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.register_tv_license_hint).setVisibility(View.GONE);
		findViewById(R.id.register_tv_license).setVisibility(View.GONE);
		userEdit.setHint(R.string.register_nickname_hint);
		userEdit.setText(userInfo != null ? userInfo.getNickname() : null);
		// Switches userEdit to plain text input so it can hold a nickname.
		userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		commitButton.setText(R.string.register_start);

		if (userInfo != null) {// 加载第三方获取的头像
			// loadAvatar shows the default image when the third-party URL is empty.
			loadAvatar(userInfo.getAvatar());
		} else {
			avatarView.setImageURI(UriUtil.fromResource(R.drawable.login_head_default));
		}

		findViewById(R.id.register_third_line).setVisibility(View.GONE);
		findViewById(R.id.register_v_weixin).setVisibility(View.GONE);
		findViewById(R.id.register_v_weibo).setVisibility(View.GONE);
		findViewById(R.id.register_v_qq).setVisibility(View.GONE);

		if (userInfo != null) {// 第三方提供的性别信息
			// The gender reported by the third party is shown and stored.
			setGender(userInfo.getGender());
		} else {
			setGender(0);
		}
	}

	@Override
	protected void onDestroy() {
		WeChatHelper.release();// 销毁 微信登陆
		WeiboAuthHelper.release();// 销毁 微博登陆
		if (smsReceiver != null) {// 销毁 短信接收者
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 头像选择弹窗的结果
		if (shareDialog != null) {
			shareDialog.onActivityResult(requestCode, resultCode, data);
		}
		// QQ授权注册
		if (TencentHelper.getTencent() != null) {
			TencentHelper.getTencent().onActivityResultData(requestCode, resultCode, data, new SignInQqListener(this));
		}
		if (WeiboAuthHelper.getInstance() != null) {
			WeiboAuthHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadAvatar(String url) {
		// An empty URL shows the default image and leaves userInfo's avatar unchanged. A non-empty
		// URL is also written into userInfo, so a later UserModifyRequest carries it.
		if (TextUtils.isEmpty(url)) {
			avatarView.setImageURI(UriUtil.fromResource(R.drawable.login_head_default));
		} else {
			if (userInfo != null) {
				userInfo.setAvatar(url);
			}
			avatarView.setImageURI(UriUtil.parseUri(url));
		}
	}

	@Override
	public void onCodeReceived(String code) {
		// A received code is filled in only in registration mode and only when it is non-empty.
		if (pageType == 0 && !TextUtils.isEmpty(code) && codeEdit != null) {
			codeEdit.setText(code);
		}
	}

}
