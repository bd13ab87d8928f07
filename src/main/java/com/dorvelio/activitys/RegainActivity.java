/*
 * Resets a password using the phone number, an SMS code and a new password. The code button checks
 * the phone length and connectivity, then starts CodeCountdown on the button and sends
 * SendSmsRequest. The finish button runs UserSession.validate and, if it passes, submits
 * ResetPasswordRequest behind a loading indicator. An SMS receiver registered in onCreate and
 * unregistered in onDestroy fills the code field through onCodeReceived.
 */
package com.dorvelio.activitys;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.receiver.SMSBroadcastReceiver;

import unnamed.CodeCountdown;
import unnamed.ErrorCodes;
import unnamed.AppHelper;
import unnamed.RegainPwdWatcher;
import unnamed.ResetPasswordRequest;
import unnamed.RegainUserWatcher;
import unnamed.SendSmsRequest;
import unnamed.UserSession;

/**
 * 找回密码
 */
public class RegainActivity extends BaseActivity implements View.OnClickListener,
		SMSBroadcastReceiver.OnCodeListener {
	private EditText userEdit, pwdEdit, codeEdit;
	private View userClearButton, pwdClearButton;
	private TextView codeButton;
	private SMSBroadcastReceiver smsReceiver;

	public static View getPwdClearButton(RegainActivity activity) {
		return activity.pwdClearButton;
	}

	public static View getUserClearButton(RegainActivity activity) {
		return activity.userClearButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regain);

		userEdit = (EditText) findViewById(R.id.regain_et_user);
		pwdEdit = (EditText) findViewById(R.id.regain_et_pwd);
		codeEdit = (EditText) findViewById(R.id.regain_et_code);
		codeButton = (TextView) findViewById(R.id.regain_tv_code);
		userClearButton = findViewById(R.id.regain_iv_user_clear);
		pwdClearButton = findViewById(R.id.regain_iv_pwd_clear);

		codeButton.setOnClickListener(this);
		userClearButton.setOnClickListener(this);
		pwdClearButton.setOnClickListener(this);
		findViewById(R.id.regain_tv_finish).setOnClickListener(this);

		// 接收短信广播
		smsReceiver = new SMSBroadcastReceiver();
		smsReceiver.setListener(this);
		IntentFilter smsFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The highest priority puts this receiver as early as possible in the ordered SMS
		// broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		// Registered at runtime, so it lives only as long as this activity; onDestroy unregisters
		// it.
		registerReceiver(smsReceiver, smsFilter);

		userEdit.addTextChangedListener(new RegainUserWatcher(this));
		pwdEdit.addTextChangedListener(new RegainPwdWatcher(this));
	}

	@Override
	protected void onDestroy() {
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regain_iv_user_clear:// 清空用户名输入框
			userEdit.setText(null);
			break;
		case R.id.regain_tv_code:// 获取短信验证码
			String phone = userEdit.getText().toString();
			// The same length-only rule as LoginActivity.checkInput: exactly 11 characters.
			boolean isOk = !TextUtils.isEmpty(phone) && phone.length() == 11;
			if (!isOk) {// 手机号码有误
				showMsg(R.string.phone_err);
			} else {
				if (!AppHelper.isNetworkConnected(this)) {// 网络不通畅
					showTipDialog(R.drawable.popover_error,
							R.string.network_err);
					// return leaves onClick entirely, so neither the countdown nor the SMS request
					// starts while offline.
					return;
				}
				// The countdown starts before the request is sent, so the button changes state
				// whatever the request's outcome.
				CodeCountdown.start(this, codeButton);
				SendSmsRequest.send(this, phone);
			}

			break;
		case R.id.regain_iv_pwd_clear:// 清空密码输入框
			pwdEdit.setText(null);
			break;
		case R.id.regain_tv_finish:// 提交
			String user = userEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			String code = codeEdit.getText().toString();
			// validate reports the phone, password or code error code; any other result counts as
			// success. The branches are checked in that order, so only the first matching message
			// is shown.
			int checkRegain = UserSession.validate(user, pwd, code);
			if (checkRegain == ErrorCodes.PhoneInvalid.code) {// 手机号错误
				showMsg(ErrorCodes.PhoneInvalid.message);
			} else if (checkRegain == ErrorCodes.PasswordInvalid.code) {// 密码错误
				showMsg(ErrorCodes.PasswordInvalid.message);
			} else if (checkRegain == ErrorCodes.CodeInvalid.code) {// 验证码错误
				showMsg(ErrorCodes.CodeInvalid.message);
			} else {
				showLoading();
				// The argument order here is user, code, pwd, which differs from validate's user,
				// pwd, code.
				ResetPasswordRequest.submitResetPassword(this, user, code, pwd);
			}
			break;
		}
	}

	@Override
	public void onCodeReceived(String code) {
		// 填入验证码
		if (!TextUtils.isEmpty(code) && codeEdit != null) {
			codeEdit.setText(code);
		}
	}

}
