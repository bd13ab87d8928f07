/*
 * Edits a user's push notification preferences, with one switch per category and a master switch
 * over them. The state lives in a PushSwitchState held in settings. onCreate shows a cached copy
 * if it belongs to the current user, then asks the server for a fresh one, and the response goes
 * to helper listeners that use the static accessors to store and draw it. Each toggle changes
 * settings or the local sound, vibrate and group flags in SettingMessageStore, sends the whole
 * state back with a modify request, and redraws every switch from it.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.switchbutton.SwitchButton;

import unnamed.ApiCallback;
import unnamed.ApiResult;
import unnamed.PushSwitchFindRequest;
import unnamed.PushSwitchModifyRequest;
import unnamed.PushSwitchState;
import unnamed.SettingMessageBackListener;
import unnamed.SettingMessageResponseListener;
import unnamed.SettingMessageSaveListener;
import unnamed.SettingMessageStore;
import unnamed.UserSession;

public class SettingMessageActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	
	private TitleView titleView;

	private RelativeLayout chatAllLayout;

	private SwitchButton chatAllSwitch;
	
	private RelativeLayout soundLayout;
	
	private SwitchButton soundSwitch;
	
	private RelativeLayout vibrateLayout;
	
	private SwitchButton vibrateSwitch;

	private RelativeLayout chatLayout;

	private SwitchButton chatSwitch;

	private RelativeLayout groupChatLayout;

	private SwitchButton groupChatSwitch;

	private RelativeLayout commentLayout;

	private SwitchButton commentSwitch;

	private RelativeLayout likeLayout;

	private SwitchButton likeSwitch;

	private RelativeLayout fansLayout;

	private SwitchButton fansSwitch;
	
	private SwitchButton groupChat10Switch;
	
	private SwitchButton atSwitch;
	
	/**
	 * Null until a cached or loaded state is set; while it is null, toggles are ignored and
	 * updateSwitches draws nothing.
	 */
	private PushSwitchState settings;
	
	private ApiCallback<ApiResult> loadCallback = new SettingMessageResponseListener(
			this);
	
	private ApiCallback<ApiResult> saveCallback = new SettingMessageSaveListener(
			this);
	
	public static PushSwitchState getSettings(SettingMessageActivity activity) {
		return activity.settings;
	}
	
	/**
	 * Returns the value just assigned, so a caller can assign it and use it in one expression.
	 */
	public static PushSwitchState setSettings(SettingMessageActivity activity,
			PushSwitchState settings) {
		return activity.settings = settings;
	}
	
	public static void refreshSwitches(SettingMessageActivity activity,
			PushSwitchState settings) {
		activity.updateSwitches(settings);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_message);
		
		titleView = (TitleView) findViewById(R.id.activity_setting_feedback_title);
		chatAllLayout = (RelativeLayout) findViewById(R.id.settings_chat_all_btn);
		chatAllSwitch = (SwitchButton) findViewById(R.id.settings_chat_all_switch);
		soundLayout = (RelativeLayout)findViewById(R.id.settings_sound_btn);
		soundSwitch = (SwitchButton)findViewById(R.id.settings_sound_switch1);
		vibrateLayout = (RelativeLayout)findViewById(R.id.settings_zhendong_btn);
		vibrateSwitch = (SwitchButton)findViewById(R.id.settings_zhendong_switch1);
		chatLayout = (RelativeLayout)findViewById(R.id.settings_chat_btn);
		chatSwitch = (SwitchButton)findViewById(R.id.settings_chat_switch);
		groupChatLayout = (RelativeLayout)findViewById(R.id.settings_groupchat_btn);
		groupChatSwitch = (SwitchButton)findViewById(R.id.settings_groupchat_switch);
		commentLayout = (RelativeLayout)findViewById(R.id.settings_comment_btn);
		commentSwitch = (SwitchButton)findViewById(R.id.settings_comment_switch);
		likeLayout = (RelativeLayout)findViewById(R.id.settings_like_btn);
		likeSwitch = (SwitchButton)findViewById(R.id.settings_like_switch);
		fansLayout = (RelativeLayout)findViewById(R.id.settings_fans_btn);
		fansSwitch = (SwitchButton)findViewById(R.id.settings_fans_switch);
		groupChat10Switch = (SwitchButton)findViewById(R.id.settings_groupchat10_switch);
		atSwitch = (SwitchButton)findViewById(R.id.settings_at_switch);
		
		chatAllSwitch.setOnCheckedChangeListener(this);
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		chatSwitch.setOnCheckedChangeListener(this);
		groupChatSwitch.setOnCheckedChangeListener(this);
		commentSwitch.setOnCheckedChangeListener(this);
		likeSwitch.setOnCheckedChangeListener(this);
		fansSwitch.setOnCheckedChangeListener(this);
		groupChat10Switch.setOnCheckedChangeListener(this);
		
		titleView.setLeftBtnClick(new SettingMessageBackListener(this));
		
		// The uid check keeps another account's cached flags from being shown. When there is no
		// cache or the uid does not match, the screen waits for the server reply with settings
		// still null.
		PushSwitchState cached = SettingMessageStore.getCachedSettings();
		if (cached != null
				&& cached.getUid() == UserSession.getUser().getUid()) {
			settings = cached;
			updateSwitches(cached);
		}
		// The request is sent even after a cache hit, and its response goes to loadCallback.
		loadSettings();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Before any state exists there is nothing to edit or send, so a tap changes only the
		// drawn switch.
		if (settings == null) {
			return;
		}
		switch (buttonView.getId()) {
		// The master switch writes 1 or 0 to all eight server flags, including gifts, which has no
		// switch of its own. It also sets the three local flags stored on the device.
		case R.id.settings_chat_all_switch:
			if (isChecked) {
				settings.setLevel(1);
				settings.setFans(1);
				settings.setCoins(1);
				settings.setFollows(1);
				settings.setLikes(1);
				settings.setGifts(1);
				settings.setRank(1);
				settings.setPending(1);
			} else {
				settings.setLevel(0);
				settings.setFans(0);
				settings.setCoins(0);
				settings.setFollows(0);
				settings.setLikes(0);
				settings.setGifts(0);
				settings.setRank(0);
				settings.setPending(0);
			}
			SettingMessageStore.setSoundEnabled(isChecked);
			SettingMessageStore.setVibrateEnabled(isChecked);
			SettingMessageStore.setGroupChat10Enabled(isChecked);
			break;
		// Sound and vibrate are stored only on the device and leave settings unchanged, yet the
		// full state is still sent by saveSettings below.
		case R.id.settings_sound_switch1:
			SettingMessageStore.setSoundEnabled(isChecked);
			break;
		case R.id.settings_zhendong_switch1:
			SettingMessageStore.setVibrateEnabled(isChecked);
			break;
		// Switch names and flag names differ: chatSwitch writes likes, groupChatSwitch follows,
		// groupChat10Switch rank, commentSwitch level, likeSwitch coins and atSwitch pending.
		case R.id.settings_chat_switch:
			settings.setLikes(isChecked ? 1 : 0);
			break;
		case R.id.settings_groupchat_switch:
			settings.setFollows(isChecked ? 1 : 0);
			break;
		case R.id.settings_groupchat10_switch:
			settings.setRank(isChecked ? 1 : 0);
			break;
		case R.id.settings_comment_switch:
			settings.setLevel(isChecked ? 1 : 0);
			break;
		case R.id.settings_like_switch:
			settings.setCoins(isChecked ? 1 : 0);
			break;
		case R.id.settings_fans_switch:
			settings.setFans(isChecked ? 1 : 0);
			break;
		case R.id.settings_at_switch:
			settings.setPending(isChecked ? 1 : 0);
			break;
		default:
			break;
		}
		// Every branch, the default included, ends by sending the full state and redrawing, which
		// also recomputes the master switch from the new values.
		saveSettings(settings);
		updateSwitches(settings);
	}
	
	private void loadSettings() {
		showLoading();
		new PushSwitchFindRequest(loadCallback).addToQueue();
	}
	
	private void saveSettings(PushSwitchState settings) {
		new PushSwitchModifyRequest(settings, saveCallback).addToQueue();
	}
	
	/**
	 * Reads sound and vibrate from SettingMessageStore and everything else from settings, so the
	 * local flags are drawn even though they are not part of the server state.
	 */
	private void updateSwitches(PushSwitchState settings) {
		// Listeners are off while redrawing (they are attached again at the end), so showing a
		// state does not write it back as if the user had toggled it.
		for (SwitchButton s : new SwitchButton[]{chatAllSwitch, soundSwitch, vibrateSwitch, chatSwitch,
				groupChatSwitch, commentSwitch, likeSwitch, fansSwitch, groupChat10Switch, atSwitch}) {
			s.setOnCheckedChangeListener(null);
		}
		boolean isSoundEnabled = SettingMessageStore.isSoundEnabled();
		boolean isVibrateEnabled = SettingMessageStore.isVibrateEnabled();
		if (settings != null) {
			// The master switch is on when any of likes, gifts, level, fans, follows, coins,
			// vibrate or sound is on; rank and pending are not counted. For example, with only
			// rank set to 1, the master shows off while the group chat 10 switch shows on.
			if (isEnabled(settings.getLikes())
					|| isEnabled(settings.getGifts())
					|| isEnabled(settings.getLevel())
					|| isEnabled(settings.getFans())
					|| isEnabled(settings.getFollows())
					|| isEnabled(settings.getCoins())
					|| isVibrateEnabled
					|| isSoundEnabled) {
				chatAllSwitch.setChecked(true);
			}else{
				chatAllSwitch.setChecked(false);
			}
			soundSwitch.setChecked(isSoundEnabled);
			vibrateSwitch.setChecked(isVibrateEnabled);
			chatSwitch.setChecked(isEnabled(settings.getLikes()));
			groupChatSwitch.setChecked(isEnabled(settings.getFollows()));
			commentSwitch.setChecked(isEnabled(settings.getLevel()));
			likeSwitch.setChecked(isEnabled(settings.getCoins()));
			fansSwitch.setChecked(isEnabled(settings.getFans()));
			groupChat10Switch.setChecked(isEnabled(settings.getRank()));
			// Drawing also writes the local group chat 10 flag from rank, so that flag follows the
			// server state after each redraw.
			SettingMessageStore.setGroupChat10Enabled(isEnabled(settings.getRank()));
			atSwitch.setChecked(isEnabled(settings.getPending()));
		}
		chatAllSwitch.setOnCheckedChangeListener(this);
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		chatSwitch.setOnCheckedChangeListener(this);
		groupChatSwitch.setOnCheckedChangeListener(this);
		commentSwitch.setOnCheckedChangeListener(this);
		likeSwitch.setOnCheckedChangeListener(this);
		fansSwitch.setOnCheckedChangeListener(this);
		groupChat10Switch.setOnCheckedChangeListener(this);
		atSwitch.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Any nonzero value counts as on, so 2 reads as enabled just like 1.
	 */
	private boolean isEnabled(int value) {
		return value != 0;
	}
	
}
