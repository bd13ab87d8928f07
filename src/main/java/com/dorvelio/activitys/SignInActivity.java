/*
 * Drives a multi-step sign-in screen: third-party login, phone login, phone registration with an
 * SMS code, a three-step password reset, and a profile-completion step. One integer state chooses
 * which panel is visible, and each panel is inflated from its stub the first time it is needed.
 * switchState hides the panel for the old state, shows and configures the one for the new state,
 * then records the new state. Clicks and keyboard "done" actions go through onClick, which checks
 * input and either shows an error or sends a request and moves to the next state. An SMS receiver
 * and a one-second countdown Runnable support the code-entry steps, and the shared phone and code
 * fields carry values from one reset step to the next.
 */
package com.dorvelio.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.receiver.SMSBroadcastReceiver;

import unnamed.AppHelper;
import unnamed.ErrorCodes;
import unnamed.PhotoSourceDialog;
import unnamed.LoginRequest;
import unnamed.RegisterRequest;
import unnamed.ResetPasswordRequest;
import unnamed.SendSmsRequest;
import unnamed.SignInAnimationTask;
import unnamed.SignInLoginCallback;
import unnamed.SignInQqListener;
import unnamed.RegisterPwdWatcher;
import unnamed.RegisterUserWatcher;
import unnamed.LoginPwdWatcher;
import unnamed.LoginUserWatcher;
import unnamed.TencentHelper;
import unnamed.UriUtil;
import unnamed.User;
import unnamed.UserModifyRequest;
import unnamed.UserSession;
import unnamed.WeChatHelper;
import unnamed.WeiboAuthHelper;

public class SignInActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
		SMSBroadcastReceiver.OnCodeListener, Runnable {

	/**
	 * State codes held in currentState; -1 there means no panel has been shown yet.
	 */
	private static final int USER_LOGIN_THIRD = 1;
	private static final int USER_LOGIN_FAILED = 2;
	private static final int USER_REGISTER_PHONE = 3;
	private static final int USER_REGISTER_CODE = 4;
	private static final int USER_FORGET_PASSWORD_PHONE = 5;
	private static final int USER_FORGET_PASSWORD_CODE = 6;
	private static final int USER_FORGET_PASSWORD_NEW = 7;
	private static final int USER_SUP_INFO = 8;
	/**
	 * Seconds the resend-code link stays disabled after a code is requested.
	 */
	private static final int USER_SECURITY_CODE_COUNTDOWN = 59;

	private EditText loginUserInput; // 登录手机号码
	private EditText loginPwdInput; // 登录密码
	private EditText registerUserInput; // 注册手机号码
	private EditText registerPwdInput; // 注册密码
	private EditText commonInput; // common手机号/验证码/密码
	private EditText nicknameInput; // 个人信息昵称
	private ImageSwitcher bgSwitcher;
	private TextView commonBtn, commonTip, retryGetSecurity, uploadAvatarBtn;
	private SimpleDraweeView avatarImg;
	private View backBtn,thirdLoginBg,thirdLoginRoot,loginPhoneLayout, registerPhoneLayout, commonLayout,loginUserClear,loginPwdClear,registerUserClear,registerPwdClear,
			supplementLayout, gender1Check, gender0Check, genderXCheck;
	/**
	 * phone is set when a code is requested and is reused by resend and by the password reset;
	 * code holds the reset code from the code step for the final reset request.
	 */
	private String code, phone;
	/**
	 * currentState starts at -1 so the first switchState skips hiding a panel and can run the
	 * entry animation; gender takes the values 1, 2 or 0 that selectGender stores.
	 */
	private int currentState = -1, gender = 0;
	private SMSBroadcastReceiver smsReceiver;// 接收短信
	private User userInfo;
	private PhotoSourceDialog photoDialog;

	// Accessors used by the text watchers and animation task
	public static View getRegisterUserClear(SignInActivity activity) {
		return activity.registerUserClear;
	}

	public static View getRegisterPwdClear(SignInActivity activity) {
		return activity.registerPwdClear;
	}

	public static View getLoginUserClear(SignInActivity activity) {
		return activity.loginUserClear;
	}

	public static View getLoginPwdClear(SignInActivity activity) {
		return activity.loginPwdClear;
	}

	public static View getThirdLoginRoot(SignInActivity activity) {
		return activity.thirdLoginRoot;
	}

	public static View getThirdLoginBg(SignInActivity activity) {
		return activity.thirdLoginBg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		bgSwitcher = (ImageSwitcher) findViewById(R.id.bg_img);
		bgSwitcher.setInAnimation(this, android.R.anim.fade_in);
		bgSwitcher.setOutAnimation(this, android.R.anim.fade_out);
		thirdLoginRoot = findViewById(R.id.third_login_root);
		thirdLoginBg = findViewById(R.id.bg_thirdlogin_ect);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weibo).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
		findViewById(R.id.login_phone).setOnClickListener(this);

		// Defaults to the third-party login page; the background layer for that page is shown only
		// when the activity starts in that state.
		int state = getIntent().getIntExtra("status", USER_LOGIN_THIRD);
		// May be null; the profile submit then falls back to UserSession.getUser().
		userInfo = (User) getIntent().getSerializableExtra("user_info");
		if (state == USER_LOGIN_THIRD) {
			thirdLoginBg.setVisibility(View.VISIBLE);
		} else {
			thirdLoginBg.setVisibility(View.GONE);
		}
		
		switchState(state);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// Falls back to currentState when the extra is missing, so the check below does
			// nothing; only a change to USER_SUP_INFO is acted on.
			int state = intent.getIntExtra("status", currentState);
			if (state != currentState) {
				if (state == USER_SUP_INFO) {
					setUserInfo((User) intent.getSerializableExtra("user_info"));
				}
			}
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * Calls with the current state do nothing. The first switch only hides the panel of the state
	 * being left, which was inflated when that state was entered. The second switch inflates the
	 * new panel before it is shown. Example: going from USER_REGISTER_PHONE to USER_REGISTER_CODE
	 * hides registerPhoneLayout, then showCommonPage sets up the shared panel for code entry.
	 */
	private void switchState(int state) {
		if (state != currentState) {
			switch (currentState) {
				case -1:
					break;
				case USER_LOGIN_THIRD:
					thirdLoginRoot.setVisibility(View.INVISIBLE);
					break;
				case USER_LOGIN_FAILED:
					loginPhoneLayout.setVisibility(View.INVISIBLE);
					break;
				case USER_REGISTER_PHONE:
					registerPhoneLayout.setVisibility(View.INVISIBLE);
					break;
				case USER_REGISTER_CODE:
				// The four code and reset states share commonLayout, so leaving any of them hides
				// the same panel.
				case USER_FORGET_PASSWORD_PHONE:
				case USER_FORGET_PASSWORD_CODE:
				case USER_FORGET_PASSWORD_NEW:
					commonLayout.setVisibility(View.INVISIBLE);
					break;
				case USER_SUP_INFO:
					supplementLayout.setVisibility(View.INVISIBLE);
					break;
	
				default:
					break;
			}
			switch (state) {
				case USER_LOGIN_THIRD:
					// The entry animation runs only when this page is the first one shown;
					// returning here later just makes it visible again.
					if (currentState == -1) {
						animateThirdLoginIn();
					} else {
						thirdLoginRoot.setVisibility(View.VISIBLE);
						backBtn.setVisibility(View.INVISIBLE);
					}
					break;
				case USER_LOGIN_FAILED:
					inflateLoginLayout();
					backBtn.setVisibility(View.INVISIBLE);
					loginPhoneLayout.setVisibility(View.VISIBLE);
					// Arriving from the third-party page slides the form in; other routes, such as
					// the back button, only swap the background image.
					if (currentState == USER_LOGIN_THIRD) {
						animateLoginIn();
					} else {
						bgSwitcher.setImageResource(R.drawable.login_background_1);
					}
					break;
				case USER_REGISTER_CODE:
				case USER_FORGET_PASSWORD_PHONE:
				case USER_FORGET_PASSWORD_CODE:
				case USER_FORGET_PASSWORD_NEW:
					showCommonPage(state);
					backBtn.setVisibility(View.VISIBLE);
					bgSwitcher.setImageResource(R.drawable.login_background_3);
					break;
				case USER_REGISTER_PHONE:
					inflateRegisterLayout();
					// Registered when the register form opens so a code sent later can be filled
					// in automatically; registerSmsReceiver registers only once.
					registerSmsReceiver();
					backBtn.setVisibility(View.VISIBLE);
					registerPhoneLayout.setVisibility(View.VISIBLE);
					bgSwitcher.setImageResource(R.drawable.login_background_2);
					break;
				case USER_SUP_INFO:
					inflateSupplementLayout();
					backBtn.setVisibility(View.INVISIBLE);
					supplementLayout.setVisibility(View.VISIBLE);
					bgSwitcher.setImageResource(R.drawable.login_background_2);
					nicknameInput.requestFocus();
					// Prefills gender and avatar from the passed user; an empty avatar leaves the
					// upload button visible.
					if (userInfo != null) {
						gender = userInfo.getGender();
						if (!TextUtils.isEmpty(userInfo.getAvatar())) {
							avatarImg.setImageURI(userInfo.getAvatar());
							uploadAvatarBtn.setVisibility(View.INVISIBLE);
						}
					}
					// Also draws the check marks; with no userInfo, the gender keeps its earlier
					// value, which is 0 at first.
					selectGender(gender);
					break;
				default:
					break;
			}
			// Set last so the branches above can still read the previous state, for example when
			// choosing whether to animate.
			currentState = state;
		}
	}

	/**
	 * Inflates the shared stub once, then sets hint, input type, tip and button text for each
	 * state. The input is cleared on every call so a typed phone number is not left in the box as
	 * a code.
	 */
	private void showCommonPage(int state) {
		if (commonLayout == null) {
			commonLayout = ((ViewStub) findViewById(R.id.stub_common)).inflate();
			commonInput = (EditText) commonLayout.findViewById(R.id.common_input);
			commonBtn = (TextView) commonLayout.findViewById(R.id.common_btn);
			commonTip = (TextView) commonLayout.findViewById(R.id.common_tip);
			retryGetSecurity = (TextView)commonLayout.findViewById(R.id.retry_get_security);
			commonTip.setOnClickListener(this);
			retryGetSecurity.setOnClickListener(this);			
			commonInput.setOnEditorActionListener(this);
			commonBtn.setOnClickListener(this);
		}
		commonLayout.setVisibility(View.VISIBLE);
		commonInput.setText(null);
		commonInput.requestFocus();
		
		switch (state) {
			case USER_FORGET_PASSWORD_PHONE:
				registerSmsReceiver();
				commonInput.setHint(R.string.login_phone_hint);
				commonInput.setInputType(InputType.TYPE_CLASS_PHONE);
				commonTip.setText(R.string.forget_tip);					
				commonBtn.setText(R.string.regain_get_code);
				retryGetSecurity.setVisibility(View.INVISIBLE);
				break;
			case USER_FORGET_PASSWORD_CODE:
				commonInput.setHint(R.string.security_code_hint);
				commonInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				commonTip.setText(R.string.security_tip);
				commonBtn.setText(R.string.sure);
				retryGetSecurity.setVisibility(View.VISIBLE);
				// A code was just requested, so the resend countdown starts here.
				startCountdown();
				break;
			case USER_FORGET_PASSWORD_NEW:
				commonInput.setHint(R.string.new_pwd_hint);
				commonInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				commonTip.setText(R.string.new_pwd_tip);
				commonBtn.setText(R.string.register_commit);
				retryGetSecurity.setVisibility(View.INVISIBLE);
				break;
			case USER_REGISTER_CODE:
				commonInput.setHint(R.string.security_code_hint);
				commonInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				commonTip.setText(R.string.security_tip);
				commonBtn.setText(R.string.enter_gq);
				retryGetSecurity.setVisibility(View.VISIBLE);
				startCountdown();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Keeps the remaining seconds in the link's view tag. The earlier post is removed first, so a
	 * resend click does not leave two chains running and ticking twice as fast. The link stays
	 * disabled until run counts down to zero.
	 */
	private void startCountdown() {
		retryGetSecurity.removeCallbacks(SignInActivity.this);
		retryGetSecurity.setTag(USER_SECURITY_CODE_COUNTDOWN);
		retryGetSecurity.setTextColor(getResources().getColor(R.color.color_99ffffff));
		retryGetSecurity.setText(getResources().getString(R.string.countdown_tip, USER_SECURITY_CODE_COUNTDOWN));
		retryGetSecurity.setVisibility(View.VISIBLE);
		retryGetSecurity.setEnabled(false);
		retryGetSecurity.postDelayed(SignInActivity.this, 1000l);
	}
	
	@Override
	public void run() {
		if (!retryGetSecurity.isShown()) {
			retryGetSecurity.setTag(null);
		} else {
			int timedown = (Integer) retryGetSecurity.getTag();
			timedown--;
			if (timedown > 0) {
				retryGetSecurity.setTag(timedown);
				retryGetSecurity.setText(getResources().getString(R.string.countdown_tip, timedown));
				retryGetSecurity.postDelayed(this, 1000l);
			} else {
				retryGetSecurity.setEnabled(true);
				retryGetSecurity.setTextColor(getResources().getColor(R.color.color_ffffda30));
				retryGetSecurity.setText(R.string.retry_get_code);
			}
		}
	}

	/**
	 * Registers at most once per activity and is unregistered in onDestroy; the top priority
	 * places it ahead of lower-priority receivers for this broadcast.
	 */
	private void registerSmsReceiver() {
		if (smsReceiver == null) {
			smsReceiver = new SMSBroadcastReceiver();
			smsReceiver.setListener(this);
			IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, filter);
		}
	}
	
	@Override
	public void onCodeReceived(String code) {
		// Fills the box only on a code-entry step, so a code that arrives while a phone number or
		// new password is being typed does not overwrite it.
		if ((USER_REGISTER_CODE == currentState || USER_FORGET_PASSWORD_CODE == currentState) && !TextUtils.isEmpty(code) && commonInput != null) {
			commonInput.setText(code);
		}
	}
	
	/**
	 * A ViewStub can be inflated only once, so the null check makes repeat visits reuse the same
	 * views and listeners.
	 */
	private void inflateRegisterLayout() {
		if (registerPhoneLayout == null) {
			registerPhoneLayout = ((ViewStub) findViewById(R.id.stub_register_phone)).inflate();
			registerUserInput = (EditText) registerPhoneLayout.findViewById(R.id.register_user);
			registerPwdInput = (EditText) registerPhoneLayout.findViewById(R.id.register_pwd);
			registerUserClear = registerPhoneLayout.findViewById(R.id.register_user_clear);
			registerPwdClear = registerPhoneLayout.findViewById(R.id.register_pwd_clear);
			registerUserClear.setOnClickListener(this);
			registerPwdClear.setOnClickListener(this);
			registerPhoneLayout.findViewById(R.id.security_btn).setOnClickListener(this);						
			registerPwdInput.setOnEditorActionListener(this);
			// The watchers get the activity and reach the clear buttons through the static
			// accessors above.
			registerUserInput.addTextChangedListener(new RegisterUserWatcher(this));
			registerPwdInput.addTextChangedListener(new RegisterPwdWatcher(this));
		}
	}
	
	/**
	 * Inflated once, on the first entry to the profile step; selectGender needs these check views
	 * to exist.
	 */
	private void inflateSupplementLayout() {
		if (supplementLayout == null) {
			supplementLayout = ((ViewStub) findViewById(R.id.stub_supplement)).inflate();
			avatarImg = (SimpleDraweeView) supplementLayout.findViewById(R.id.avatar_img);
			uploadAvatarBtn = (TextView) supplementLayout.findViewById(R.id.upload_avatar_btn);
			nicknameInput = (EditText) supplementLayout.findViewById(R.id.edit_nickname);
			gender1Check = supplementLayout.findViewById(R.id.register_gender1_check);
			gender0Check = supplementLayout.findViewById(R.id.register_gender0_check);
			genderXCheck = supplementLayout.findViewById(R.id.register_genderx_check);
			uploadAvatarBtn.setOnClickListener(this);
			avatarImg.setOnClickListener(this);
			supplementLayout.findViewById(R.id.register_gender1).setOnClickListener(this);
			supplementLayout.findViewById(R.id.register_gender0).setOnClickListener(this);
			supplementLayout.findViewById(R.id.register_genderx).setOnClickListener(this);
			supplementLayout.findViewById(R.id.supplement_btn).setOnClickListener(this);
		}
	}

	/**
	 * Inflated once, on the first entry to the phone login step; later visits only change
	 * visibility.
	 */
	private void inflateLoginLayout() {
		if (loginPhoneLayout == null) {
			loginPhoneLayout = ((ViewStub) findViewById(R.id.stub_login_phone)).inflate();
			loginUserInput = (EditText) loginPhoneLayout.findViewById(R.id.login_user);
			loginPwdInput = (EditText) loginPhoneLayout.findViewById(R.id.login_pwd);
			loginUserClear = loginPhoneLayout.findViewById(R.id.login_user_clear);
			loginPwdClear = loginPhoneLayout.findViewById(R.id.login_pwd_clear);
			loginUserClear.setOnClickListener(this);
			loginPwdClear.setOnClickListener(this);
			loginPhoneLayout.findViewById(R.id.login_btn).setOnClickListener(this);
			loginPhoneLayout.findViewById(R.id.login_weibo).setOnClickListener(this);							
			loginPhoneLayout.findViewById(R.id.login_weixin).setOnClickListener(this);
			loginPhoneLayout.findViewById(R.id.login_qq).setOnClickListener(this);
			loginPhoneLayout.findViewById(R.id.register_phone).setOnClickListener(this);
			loginPhoneLayout.findViewById(R.id.forget_pwd).setOnClickListener(this);
			loginPwdInput.setOnEditorActionListener(this);
			loginUserInput.addTextChangedListener(new LoginUserWatcher(this));
			loginPwdInput.addTextChangedListener(new LoginPwdWatcher(this));
			loginPwdInput.setOnEditorActionListener(this);

		}

	}

	private void animateThirdLoginIn() {
		// Starts the panel 50dp above its place and transparent; SignInAnimationTask, run 800 ms
		// later, receives the offset to animate it in.
		float offset = AppHelper.dpToPx(50.0F);
		thirdLoginRoot.setAlpha(0);
		thirdLoginRoot.setTranslationY(-1 * offset);
		bgSwitcher.postDelayed(new SignInAnimationTask(this, offset), 800);
	}
	
	private void animateLoginIn() {
		float offset = AppHelper.dpToPx(50.0F);
		loginPhoneLayout.setAlpha(0);
		loginPhoneLayout.setTranslationY(-1 * offset);
		// Slides the panel down from -offset to 0 while fading it in, both over 800 ms together.
		Animator translateAnim = ObjectAnimator.ofFloat(loginPhoneLayout, "translationY", -offset, 0f);
		translateAnim.setDuration(800L);
		Animator alphaAnim = ObjectAnimator.ofFloat(loginPhoneLayout, "alpha", 0, 1f);
		alphaAnim.setDuration(800L);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(translateAnim, alphaAnim);
		set.start();
	}
	
	/**
	 * Returns 1 when both fields pass, otherwise the error code of the first field that fails. The
	 * phone must be exactly 11 characters, not checked for digits, and the password 6 to 20
	 * characters. Example: "12345" gives PHONE_ERROR, and a valid phone with "abc" gives
	 * PASSWORD_ERROR.
	 */
	private int checkPhoneAndPassword(String username, String pwd) {
		if (TextUtils.isEmpty(username) || username.length() != 11)
			return ErrorCodes.PHONE_ERROR.code;
		if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20)
			return ErrorCodes.PASSWORD_ERROR.code;
		return 1;
	}

	// Returns the parsed code, or the code error value when it is not a 6-digit number
	private int checkVerifyCode(String verifyCode) {
		// Example: "12a456" passes the length check but fails parsing and gets the error value;
		// "000123" returns 123.
		if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
			return ErrorCodes.CODE_ERROR.code;
		}
		try {
			return Integer.parseInt(verifyCode);
		} catch (Exception e) {
			return ErrorCodes.CODE_ERROR.code;
		}
	}
		
	/**
	 * The views and values pair as gender1 to 1, gender0 to 2 and genderX to 0, the same as the
	 * click handlers; exactly one check mark is highlighted.
	 */
	private void selectGender(int gender) {
		this.gender = gender;
		gender1Check.setBackgroundResource(gender == 1 ? R.drawable.common_circle_right : R.drawable.common_circle);
		gender0Check.setBackgroundResource(gender == 2 ? R.drawable.common_circle_right : R.drawable.common_circle);
		genderXCheck.setBackgroundResource(gender == 0 ? R.drawable.common_circle_right : R.drawable.common_circle);
	}
	
	/**
	 * The dialog is created once and reused, so onActivityResult can hand results to the same
	 * instance.
	 */
	private void showLoadingDialog(){
		if(photoDialog==null){
			photoDialog = new PhotoSourceDialog(this);
		}
		if(!photoDialog.isShowing()){
			photoDialog.show();
		}
	}
	
	/**
	 * An empty uri clears the image and shows the upload button. Otherwise the avatar is recorded
	 * on userInfo when there is one, so the later profile submit carries it.
	 */
	public void setAvatarUrl(String uri) {
		if (TextUtils.isEmpty(uri)) {
			avatarImg.setImageURI((String) null);
			uploadAvatarBtn.setVisibility(View.VISIBLE);
		} else {
			if (userInfo != null) {
				userInfo.setAvatar(uri);
			}
			avatarImg.setImageURI(UriUtil.parseUri(uri));
			uploadAvatarBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.security_btn: // 注册发送验证码
				// Stored so the resend link can reuse the number.
				phone = registerUserInput.getText().toString();
				String registerPwd = registerPwdInput.getText().toString();
				// Registration uses UserSession.validateAccount instead of the local check; any
				// result other than the two error codes counts as valid.
				int result = UserSession.validateAccount(phone, registerPwd);
				if (result == ErrorCodes.PHONE_ERROR.code) {
					showErrMsg(ErrorCodes.PHONE_ERROR.msg);
				} else if (result == ErrorCodes.PASSWORD_ERROR.code) {
					showErrMsg(ErrorCodes.PASSWORD_ERROR.msg);
				} else {
					// Moves to the code step right after sending, without waiting for the send
					// result.
					SendSmsRequest.send(SignInActivity.this, phone);
					switchState(USER_REGISTER_CODE);
				}
				break;
			case R.id.back: // 返回
				// Back returns to the phone login form from any step; the button is visible only
				// on the register, code and reset pages.
				switchState(USER_LOGIN_FAILED);
				break;
			case R.id.login_user_clear: // 登录页清除手机
				loginUserInput.setText(null);
				break;
			case R.id.login_pwd_clear: // 登录页清除密码
				loginPwdInput.setText(null);
				break;
			case R.id.register_user_clear: // 注册页清除手机
				registerUserInput.setText(null);
				break;
			case R.id.register_pwd_clear: // 注册页清除密码
				registerPwdInput.setText(null);
				break;
			case R.id.common_btn: // 注册2.提交注册
				switch (currentState) {
					case USER_REGISTER_CODE:
						// Reads the phone and password again from the register form, which stays
						// inflated while hidden.
						String mobile = registerUserInput.getText().toString();
						String pwd = registerPwdInput.getText().toString();
						String verifyCode = commonInput.getText().toString();
						if (checkVerifyCode(verifyCode) > 0) {
							RegisterRequest.submitRegister(SignInActivity.this, mobile, verifyCode, pwd);
						} else {
							showErrMsg("验证码不正确！");
						}
						break;
					case USER_FORGET_PASSWORD_PHONE:
						phone = commonInput.getText().toString();
						// With an empty password only the phone result matters, so PASSWORD_ERROR
						// is not tested here.
						if (checkPhoneAndPassword(phone, "") == ErrorCodes.PHONE_ERROR.code) {
							showErrMsg(ErrorCodes.PHONE_ERROR.getMsg());
						} else {
							SendSmsRequest.send(SignInActivity.this, phone);
							switchState(USER_FORGET_PASSWORD_CODE);
						}
						break;
					case USER_FORGET_PASSWORD_CODE:
						// Only the format is checked here; the value is kept for the final reset
						// request.
						code = commonInput.getText().toString();
						if (checkVerifyCode(code) == ErrorCodes.CODE_ERROR.code) {
							showErrMsg(ErrorCodes.CODE_ERROR.getMsg());
						} else {
							switchState(USER_FORGET_PASSWORD_NEW);
						}
						break;
					case USER_FORGET_PASSWORD_NEW:
						String newPwd = commonInput.getText().toString();
						// The phone already passed its check in the first step, so only the
						// password error is tested.
						if (checkPhoneAndPassword(phone, newPwd) == ErrorCodes.PASSWORD_ERROR.code) {
							showErrMsg(ErrorCodes.PASSWORD_ERROR.getMsg());
						} else {
							showLoading();
							ResetPasswordRequest.submitResetPassword(SignInActivity.this, phone, code, newPwd);
						}
						break;
					default:
						break;
				}
				break;
			case R.id.retry_get_security:
				// Resends to the last stored phone and restarts the countdown.
				SendSmsRequest.send(SignInActivity.this, phone);
				startCountdown();
				break;
			case R.id.login_btn: // 登陆
				String loginUsername = loginUserInput.getText().toString();
				String loginPwd = loginPwdInput.getText().toString();
				int loginCode = checkPhoneAndPassword(loginUsername, loginPwd);
				if (loginCode == ErrorCodes.PHONE_ERROR.code) {
					showErrMsg(ErrorCodes.PHONE_ERROR.msg);
				} else if (loginCode == ErrorCodes.PASSWORD_ERROR.code) {
					showErrMsg(ErrorCodes.PASSWORD_ERROR.msg);
				} else {
					showLoading();
					LoginRequest.start(SignInActivity.this, loginUsername, loginPwd);
				}
				break;
			case R.id.login_qq: // QQ登录
				TencentHelper.login2(this,new SignInLoginCallback(this));
				break;
			case R.id.login_weibo: // 微博登录
				WeiboAuthHelper.getInstance(this).authorize();
				break;
			case R.id.login_weixin: // 微信登录
				WeChatHelper.getInstance(SignInActivity.this).sendAuthRequest();
				break;
			case R.id.login_phone:
				switchState(USER_LOGIN_FAILED);
				break;
			case R.id.forget_pwd:
				switchState(USER_FORGET_PASSWORD_PHONE);
				break;
			case R.id.register_phone:
				switchState(USER_REGISTER_PHONE);
				break;
			case R.id.upload_avatar_btn:
			case R.id.avatar_img:
				showLoadingDialog();
				break;
			case R.id.register_gender1:
				selectGender(1);
				break;
			case R.id.register_gender0:
				selectGender(2);
				break;
			case R.id.register_genderx:
				selectGender(0);
				break;
			case R.id.supplement_btn: // 完善信息
				String nickname = nicknameInput.getText().toString();
				if (nickname == null || TextUtils.isEmpty(nickname.trim())) {
					showErrMsg(R.string.empty_nickname);
				} else {
					// Removes every space, full-width space, carriage return, tab, newline, '@'
					// and '#' from the nickname before it is saved.
					nickname = nickname.replaceAll(" ", "").replaceAll("　", "").replaceAll("\r", "").replaceAll("\t", "")
									.replaceAll("\n", "").replaceAll("@", "").replaceAll("#", "");
					showLoading();
					if (userInfo == null) {
						// Falls back to the session user when no user was passed in.
						userInfo = UserSession.getUser();
					}
					userInfo.setGender(gender);
					userInfo.setNickname(nickname);
					UserModifyRequest.start(SignInActivity.this, userInfo);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the on-screen back button is visible, the back key returns to phone login instead
		// of leaving.
		if (backBtn.isShown()) {
			backBtn.performClick();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo dialog sees every result first; then the Tencent SDK handles only the listed
		// request code, and other results go to the Weibo helper when one exists.
		if(photoDialog!=null){
			photoDialog.onActivityResult(requestCode, resultCode, data);
		}
		if (TencentHelper.getTencent() != null && requestCode == 11101) {
			TencentHelper.getTencent().onActivityResultData(requestCode,resultCode, data, new SignInQqListener(this));
		} else if (WeiboAuthHelper.getInstance() != null) {
			WeiboAuthHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the login helpers and unregisters the SMS receiver if registerSmsReceiver
		// created it.
		WeChatHelper.release();
		WeiboAuthHelper.release();
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.login_pwd && actionId == EditorInfo.IME_ACTION_DONE) {
			findViewById(R.id.login_btn).performClick();
			return true;
		}
		if (v.getId() == R.id.register_pwd && actionId == EditorInfo.IME_ACTION_DONE) {
			findViewById(R.id.security_btn).performClick();
			return true;
		}

		if (v.getId() == R.id.common_input && actionId == EditorInfo.IME_ACTION_DONE) {
			findViewById(R.id.common_btn).performClick();
			return true;
		}

		return false;
	}

	/**
	 * Stores the user, then opens the profile step; onNewIntent uses this too.
	 */
	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
		switchState(USER_SUP_INFO);
	}

	public void showLoginPhone() {
		switchState(USER_LOGIN_FAILED);
	}
}
