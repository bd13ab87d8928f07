/*
 * Splash screen that shows a start image, refreshes the common settings, and after 3 seconds opens
 * the sign-in screen or the main screen, depending on whether login is needed. Tapping the image
 * when an advertisement URL is stored opens the next screen plus a web page; the skip button jumps
 * at once. Both remove the pending delayed jump so the next screen opens only once.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import unnamed.AppHelper;
import unnamed.CommonSettingRequest;
import unnamed.ResultCallback;
import unnamed.SharedPrefs;
import unnamed.StartCacheCleanTask;
import unnamed.StartTagCheckTask;
import unnamed.ApiResult;
import unnamed.UriUtil;
import unnamed.UserSession;

public class StartActivity extends BaseActivity implements ResultCallback, View.OnClickListener,
		Runnable {

	private SimpleDraweeView img;
	private String bgUrl;
	/**
	 * Makes sure the 3-second jump is posted only once, although onPostResume runs on every
	 * resume.
	 */
	private boolean isJump;

	// Accessors used by the delayed tasks
	public static SimpleDraweeView getImg(StartActivity activity) {
		return activity.img;
	}

	public static String getBgUrl(StartActivity activity) {
		return activity.bgUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		img = (SimpleDraweeView) findViewById(R.id.start_bg);
		img.setOnClickListener(this);
		findViewById(R.id.iv_jump).setOnClickListener(this);
		bgUrl = SharedPrefs.getString("common_setting",
				SharedPrefs.MiscKeys.startImg);
		// The tag-check task is scheduled only when the cached URL starts with "http".
		if (!TextUtils.isEmpty(bgUrl) && bgUrl.startsWith("http")) {
			img.postDelayed(new StartTagCheckTask(this), 1000);
		}

		CommonSettingRequest.fetch(this);
		img.postDelayed(new StartCacheCleanTask(this), 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (!isJump) {
			isJump = true;
			img.postDelayed(this, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving before the 3 seconds (back) drops the jump, so no screen opens afterwards.
		img.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void onSuc(Object tag, ApiResult ret) {
		handleResponse((String) tag, ret);
	}

	@Override
	public void onErr(Object tag, String msg) {
		handleError((String) tag, msg);
	}

	public void handleError(String tag, String msg) {

	}

	/**
	 * Ignores values that do not start with "http". A new image is loaded only if the URL differs
	 * from the cached one and no load has started yet; the view tag serves as that flag.
	 */
	public void handleResponse(String tag, ApiResult tv) {
		String url = (String) tv.data;
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		if (!TextUtils.equals(bgUrl, url) && img.getTag() == null) {
			img.setTag(true);
			AppHelper.loadImageInto(img, UriUtil.parseUri(url));
		}
	}

	private void enterNextScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Clears the fullscreen and no-limits flags before leaving so the next screen does not
		// start fullscreen.
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		Intent intent;
		if (UserSession.needLogin()) {
			intent = new Intent(this, SignInActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("init_page_id", 0);
		}

		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_fade_out);
	}

	@Override
	public void run() {
		enterNextScreen();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			 case R.id.start_bg:
				String advertisement = SharedPrefs.getString(
						"common_setting",
						SharedPrefs.MiscKeys.advertisement);
				if (!TextUtils.isEmpty(advertisement)) {
					// Removes the pending jump so enterNextScreen does not run twice; the web page
					// then opens on top of the next screen. With no advertisement stored, a tap
					// does nothing.
					img.removeCallbacks(this);
					enterNextScreen();
					Intent intent = new Intent(this, H5Activity.class);
					intent.putExtra("extra_url", advertisement);
					startActivity(intent);
				}
				break;
			case R.id.iv_jump:
				img.removeCallbacks(this);
				enterNextScreen();
				break;
			default:
				break;
		}
	}
}
