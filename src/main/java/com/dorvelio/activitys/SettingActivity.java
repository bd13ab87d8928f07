/*
 * Hosts the settings screen: it binds its rows, sends every tap through one onClick switch, and
 * then opens another settings screen, clears the disk cache, shows the share dialog, logs out or
 * closes. Cache work runs through DiskCacheTask with a mode number, and the outcome arrives at
 * onClearCacheResult, which updates the size label. Because onCreate starts a size query, the
 * label first shows the stored size and is reset to zero after a clear.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.http.HTTPParams;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiResult;
import unnamed.DiskCacheTask;
import unnamed.LogoutRequest;
import unnamed.ShareDialog;
import unnamed.UserSession;

public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {
	private TitleView titleView;
	private TextView messageButton;
	private TextView myLikedFeedButton;
	private TextView versionButton;
	private TextView feedbackButton;
	private TextView shareButton;
	private TextView clearSizeView;
	private TextView liveRatioView;
	private TextView logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		titleView = (TitleView) findViewById(R.id.settings_title_view);
		messageButton = (TextView) this.findViewById(R.id.settings_message_btn);
		myLikedFeedButton = (TextView) this.findViewById(R.id.settings_myliked_feed_btn);
		versionButton = (TextView) this.findViewById(R.id.settings_version_btn);
		feedbackButton = (TextView) this.findViewById(R.id.settings_feedback_btn);
		shareButton = (TextView) this.findViewById(R.id.settings_share_btn);
		logoutButton = (TextView) this.findViewById(R.id.settings_logout_btn);
		clearSizeView = (TextView) this.findViewById(R.id.settings_clear_size);
		liveRatioView = (TextView) this.findViewById(R.id.live_ratio);

		// The clear row is not kept in a field because only its click is needed, and onClick tells
		// it apart by view id.
		findViewById(R.id.settings_clear_btn).setOnClickListener(this);
		liveRatioView.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		myLikedFeedButton.setOnClickListener(this);
		versionButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// The title's left button reaches onClick with the id title_left_btn, which finishes the
		// activity.
		titleView.setLeftBtnClick(this);

		// 1: compute the current cache size
		DiskCacheTask.start(this, 1);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String url;
		final String mTitle;
		final String mContent;
		final String mUrl;
		final String mSinaBlogTxt;
		switch (v.getId()) {
		case R.id.settings_clear_btn:
			// The loading indicator opened here is closed in onClearCacheResult when the result
			// carries bit 2.
			showLoading("清理中...");
			// 2: clear the cache
			DiskCacheTask.start(this, 2);
			break;
		case R.id.settings_message_btn:
			intent = new Intent(SettingActivity.this, SettingMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.settings_myliked_feed_btn:
			intent = new Intent(SettingActivity.this, MyLikedFeedsActivity.class);
			SettingActivity.this.startActivity(intent);
			break;
		case R.id.settings_version_btn:
			intent = new Intent(SettingActivity.this, VersionInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.settings_feedback_btn:
			intent = new Intent(SettingActivity.this, SettingFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.settings_share_btn:
			mTitle = this.getString(R.string.settings_share);
			mContent = getString(R.string.settings_share_content);
			mUrl = "http://www.app.example";
			// The decorated address serves both as the share link and as the argument filled into
			// the formatted share text, so both carry the same parameters.
			url = HTTPParams.getInstance().appendLocParams(mUrl);
			mSinaBlogTxt = String.format(getString(R.string.settings_share_content_weibo), url);
			ShareDialog.getInstance(SettingActivity.this).showShareDialog(SettingActivity.this, mTitle, mTitle,
					mSinaBlogTxt, mTitle, mContent, mContent, mContent,
					"http://www.app.example/commen/img/logo_200_round.png", url, false, false);
			break;
		case R.id.settings_logout_btn:
			// The logout call is made first, and then the local session is ended with this
			// activity as context.
			LogoutRequest.logout();
			UserSession.kickOut(this);
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	/**
	 * Reads result.code as bit flags rather than as a single value: bit 1 carries a size text in
	 * result.message, and bit 2 marks a finished clear. The two tests are independent, so code 3
	 * shows the message and then overwrites it with 0KB, while code 0 changes nothing.
	 */
	public void onClearCacheResult(ApiResult result) {
		if ((result.code & 1) > 0) {
			clearSizeView.setText(result.message);
		}
		if ((result.code & 2) > 0) {
			dismissLoading();
			clearSizeView.setText("0KB");
			showTipDialog(0, R.string.clear_cache_suc);
		}
	}

}
