/*
 * Collects a caption, tags, a place and share targets for an image passed in through the launching
 * intent, then queues the whole post as an UploadImgBean on FeedUpdateBus. onCreate reads the
 * image, group and sticker extras, checks which share SDKs are usable and trims the bit mask
 * shareFlags to match. Clicks and onActivityResult then update the fields that the publish click
 * copies into the bean. A TextWatcher keeps a 140-character counter and opens the friend picker
 * when '@' is typed, while EmojiKeyboardSwitcher switches between the soft keyboard and the emoji
 * panel.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.widgets.AutoLayout;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.HotTagsLayout;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.rockerhieu.emojicon.EmojiContainer;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.ActivityTracker;
import unnamed.AppHelper;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import unnamed.EmojiKeyboardSwitcher;
import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.FeedUpdateBus;
import unnamed.InteractorExecutor;
import unnamed.PhotoSaveTask;
import unnamed.ScreenUtils;
import unnamed.SharedPrefs;
import unnamed.TrendSticker;
import unnamed.UriUtil;

public class PublishActivity extends SwipeBackActivity implements
		TextWatcher, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,GetkeyboardHeightViewExt.OnKeyboardHeightListener,
		EmojiContainer.b {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on the same values to
	 * route each picker's answer.
	 */
	private final int requestLocation = 1;
	private final int requestReserved=2;
	private final int requestFriend=3;
	private final int requestTag=4;

	/**
	 * Image coordinates from the intent; both at zero means the image had none, and only then does
	 * a location pick fill them in.
	 */
	private double imgLatitude;
	private double imgLongitude;

	/**
	 * Name of the picked place; it is the text the location row displays and the value sent as the
	 * upload's location.
	 */
	private String poiName;

	/**
	 * Picked place details; all four at zero or empty means no place is chosen, which is the state
	 * the reset button restores.
	 */
	private String poiLocation;
	private double poiLatitude;
	private double poiLongitude;

	private SimpleDraweeView imageView;
	private TextView locationView;
	private View resetLocationView;
	private EmojiconEditText messageEdit;
	private TextView publishButton;
	private TextView wordCountView;

	private int imgSizePx;
	private String imgPath;
	private String cacheImgPath;
	private int imgWidth;
	private int imgHeight;
	/**
	 * Stickers from the intent, possibly null; serialized to a JSON array at publish time and
	 * passed to the image detail screen.
	 */
	private ArrayList<TrendSticker> stickers;

	private View shareContainer;
	private ImageView shareWechatView;
	private ImageView shareWeiboView;
	private ImageView shareQzoneView;

	private View rootContainer;
	//emoji
	private ImageView emojiButton;
	private View emojiView;
	EmojiKeyboardSwitcher keyboardManager;
	private ViewGroup emotionLayout;
	
	private AutoLayout tagsLayout;
	private View tagsContainer;

	//group id 
	
	private long groupId;
	private String groupName;
	
	// share flags
	private int shareFlags;
	//from group
	private boolean inGroup;
	private int sourceType;
	
	private HotTagsLayout hotTagsLayout;
	private View hotTagsContainer;

	private View chooseTagView;
	private View chooseFriendView;
	/**
	 * Tags separated by '#', read from the intent and split by addInitialTags.
	 */
	private String extraTags; // extra tags

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);

		publishButton = (TextView) findViewById(R.id.publish_tv_publish);
		imageView = (SimpleDraweeView) findViewById(R.id.publish_iv_img);
		messageEdit = (EmojiconEditText) findViewById(R.id.publish_et_msg);
		wordCountView = (TextView) findViewById(R.id.publish_tv_wordcount);
		locationView = (TextView) findViewById(R.id.publish_tv_location);
		resetLocationView = findViewById(R.id.publish_reset_location);
		//emoj
		rootContainer = findViewById(R.id.container);
		emojiButton = (ImageView) findViewById(R.id.publish_emojbtn);
		emojiView = findViewById(R.id.publish_emoj);
		tagsLayout = (AutoLayout) findViewById(R.id.publish_tags);
		tagsContainer = findViewById(R.id.publish_tags_container);
		hotTagsLayout = (HotTagsLayout) findViewById(R.id.publish_hottags);
		hotTagsContainer = findViewById(R.id.publish_hotags_container);
		chooseTagView = findViewById(R.id.publish_choose_tag);
		chooseFriendView = findViewById(R.id.publish_choose_friend);

		shareContainer = findViewById(R.id.share_container);
		shareWechatView = (ImageView) findViewById(R.id.publish_share_pyq);
		shareWeiboView = (ImageView) findViewById(R.id.publish_share_weibo);
		shareQzoneView = (ImageView) findViewById(R.id.publish_share_qzone);

		shareWechatView.setOnClickListener(this);
		shareWeiboView.setOnClickListener(this);
		shareQzoneView.setOnClickListener(this);
		resetLocationView.setOnClickListener(this);
		findViewById(R.id.publish_tv_back).setOnClickListener(this);
		findViewById(R.id.publish_closekeyboard).setOnClickListener(this);
		findViewById(R.id.publish_location_container).setOnClickListener(this);
		chooseTagView.setOnClickListener(this);
		chooseFriendView.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		imageView.setOnClickListener(this);
		
		// Wires the tag layouts together: selections in hotTagsLayout are reported to tagsLayout,
		// and each layout is tied to its container view.
		tagsLayout.setBindView(tagsContainer);
		tagsLayout.setHotTagsLayout(hotTagsLayout);
		hotTagsLayout.setOnSelectedListener(tagsLayout);
		hotTagsLayout.setBindView(hotTagsContainer);
		

		// Starts from the saved share choice; the SDK checks below may clear bits, but only in
		// memory, because the preference is written again only when a share icon is toggled.
		shareFlags = SharedPrefs.getInt("prefs_file",
				SharedPrefs.ServerKeys.publishShareType);

		extraTags = getIntent().getStringExtra("extra_tags");
		
		imgPath = getIntent().getStringExtra("extra_img_path");
		cacheImgPath = getIntent().getStringExtra("extra_cache_img_path");
		imgWidth = getIntent().getIntExtra("extra_img_w", 0);
		imgHeight = getIntent().getIntExtra("extra_img_h", 0);
		imgLatitude = getIntent().getDoubleExtra("extra_img_la", 0);
		imgLongitude = getIntent().getDoubleExtra("extra_img_lo", 0);
		// A missing or deleted image shows an error dialog, but the rest of setup still runs with
		// the given path.
		if (TextUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
			showTipDialog(R.drawable.popover_error,
					 R.string.publish_imgpath_empty,true);
		}

		// Group data from a parcelable GroupBean takes priority; otherwise the separate id and
		// name extras are read, and the id keeps its default of 0 when absent.
		GroupBean groupBean = getIntent().getParcelableExtra("group_info");
		if (groupBean != null)
		{
			groupId = groupBean.getGroupId();
			groupName =groupBean.getName();
		}
		else
		{
			groupId = getIntent().getLongExtra("extra_group_id", groupId);
			groupName = getIntent().getStringExtra("extra_group_name");
		}

		stickers = (ArrayList<TrendSticker>) getIntent().getSerializableExtra(
				"extra_stickers");

		// Any nonzero id marks a group post, which after publishing closes the editing screens
		// instead of opening the home page.
		if (groupId != 0) {
			inGroup = true;
		}

		// fill in some tags
		addInitialTags();


		// The WeChat API is created only to test availability: if registration fails or the app is
		// missing, bit 0x1 is cleared and its icon disabled, then the API is unregistered.
		// Example: flags 3 become 3 ^ 1 = 2; the & test stops the XOR from setting a bit that was
		// already clear.
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
		if (!(api.registerApp("YOUR_WECHAT_APP_ID") && api.isWXAppInstalled())) {
			if ((shareFlags & 0x1) > 0) {
				shareFlags = shareFlags ^ 0x1;
			}
			shareWechatView.setEnabled(false);

			
		}
		api.unregisterApp();
		IWeiboShareAPI sinaWeiboAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY");
		String weiboToken = SharedPrefs.getString("weibo_token_info", SharedPrefs.WeiboKeys.weiboToken);
		// Weibo sharing stays enabled if the Weibo app is installed with a support API level of at
		// least 10351, or if a token was saved earlier; only when both fail is bit 0x2 cleared.
		if (!((sinaWeiboAPI.isWeiboAppInstalled() && sinaWeiboAPI.getWeiboAppSupportAPI() >= 10351)) && TextUtils.isEmpty(weiboToken)) {
			shareWeiboView.setEnabled(false);
			if ((shareFlags & 0x2) > 0) {
				shareFlags = shareFlags ^ 0x2;
			}
		
		}

		// Runs after both SDK checks so the icons reflect the trimmed flags.
		updateShareIcons();
		imgSizePx = AppHelper.dpToPx(130.0F);

		imageView.setImageURI(UriUtil.fromFilePath(imgPath));
		messageEdit.addTextChangedListener(this);

		initEmojiPanel();
	}
	
	/**
	 * Links the emoji panel to the keyboard: layRoot reports the keyboard height to onSizeChanged,
	 * and the switcher is bound to emotionLayout, messageEdit and emojiButton.
	 */
	private void initEmojiPanel(){
		GetkeyboardHeightViewExt layRoot = (GetkeyboardHeightViewExt) findViewById(R.id.layRoot);
		emotionLayout = (ViewGroup) findViewById(R.id.layEmotion);
		layRoot.sizeListener = this;
		EmojiContainer emojiContainer = new EmojiContainer(this,this,this);
		keyboardManager = new EmojiKeyboardSwitcher(this);
		keyboardManager.bindDefault(layRoot, findViewById(R.id.layContainer),emotionLayout, messageEdit,emojiButton,this);
		
		keyboardManager.addEmojiContainer(emojiContainer);
	}

	/**
	 * For "#a#b", split gives "", "a" and "b", so an empty first piece is passed to addTag as
	 * well; nothing is added when extraTags is null or empty.
	 */
	private void addInitialTags() {
		if (!TextUtils.isEmpty(extraTags)) {
			String[] strTags = extraTags.split("#");
			for (int i = 0; i < strTags.length; i++) {
				tagsLayout.addTag(strTags[i]);
			}
		}
	}

	/**
	 * Each sticker's toJson() becomes one array element; with null or no stickers the result is
	 * "[]".
	 */
	private String stickersJson() {
		JSONArray array = new JSONArray();
		if (stickers != null) {
			for (TrendSticker sticker : stickers) {
				array.put(sticker.toJson());
			}
		}
		return array.toString();
	}

	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.publish_tv_back:
			finish();
			break;
		case R.id.publish_tv_publish:
			String trendText = messageEdit.getText().toString();
			// Text over 140 characters is rejected before anything is queued; afterTextChanged
			// already shows the overrun in red.
			if (!TextUtils.isEmpty(trendText) && (trendText.length() > 140)) {
				showErrMsg(R.string.err_msg_over);
				return;
			}
			// Disabled before queuing so a second tap cannot add the same post twice; nothing here
			// enables it again.
			button.setEnabled(false);
			UploadImgBean uploadBean = new UploadImgBean();
			uploadBean.width = imgWidth;
			uploadBean.height = imgHeight;
			uploadBean.imgPath = imgPath;
			uploadBean.latitude = imgLatitude;
			uploadBean.longitude = imgLongitude;
			uploadBean.poiLatitude = poiLatitude;
			uploadBean.poiLongitude = poiLongitude;
			uploadBean.location = poiName;
			uploadBean.msg = trendText;
			uploadBean.groupId = groupId;
			uploadBean.tags = tagsLayout.getTagsString();
			uploadBean.shareData = shareFlags;
			uploadBean.stickers = stickersJson();
			
			// The upload is handed to FeedUpdateBus, and this handler does not wait for it to
			// finish.
			FeedUpdateBus.getInstance().addUpload(uploadBean);
			
			// Posts made outside a group open the home page with init_page_id 2; group posts close
			// the editing screens instead.
			if (!inGroup) {
				openHomePage();
			} else {
				ActivityTracker.finishEditingActivities();
			}
			// Runs PhotoSaveTask for this activity on InteractorExecutor, after navigation has
			// started.
			postPublishEvent();
			break;
		case R.id.publish_iv_img:
			AppHelper.openImageDetail(this, imgPath, imgWidth, imgHeight,
					stickers);
			break;
		case R.id.publish_location_container:
			// The picker receives the image coordinates, and its answer returns as requestLocation
			// in onActivityResult.
			Intent loc_intent = new Intent(this, LocationActivity.class);
			loc_intent.putExtra("extra_la", imgLatitude);
			loc_intent.putExtra("extra_lo", imgLongitude);
			startActivityForResult(loc_intent, requestLocation);
			break;
		case R.id.publish_reset_location:
			// Clears all four place fields, which puts updateLocationView into its empty state and
			// hides this reset button.
			poiLatitude = 0;
			poiLongitude = 0;
			poiLocation = null;
			poiName = null;
			updateLocationView();
			break;
		case R.id.publish_choose_tag://限制五个
       // At a count of 5 or more an error is shown; below that SelectTagActivity opens and its tag
       // returns through onActivityResult.
       if(tagsLayout.getTagCount()>=5){
    	   showErrMsg(R.string.err_tag);
       }else{
    	   startActivityForResult(new Intent(this, SelectTagActivity.class), requestTag);
       }
			break;
		case R.id.publish_choose_friend:
			Intent friend = new Intent(this, AtSelectUserActivity.class);
			startActivityForResult(friend, requestFriend);
			break;
		case R.id.publish_share_pyq:
			// Each share icon flips its own bit (0x1, 0x2, 0x4) and saves the whole mask; for
			// example, flags 5 with the Weibo icon tapped becomes 5 ^ 2 = 7.
			shareFlags ^= 0x1;
			SharedPrefs.putInt("prefs_file",
					SharedPrefs.ServerKeys.publishShareType.key, shareFlags);
			updateShareIcons();
			break;
		case R.id.publish_share_weibo:
			shareFlags ^= 0x2;
			SharedPrefs.putInt("prefs_file",
					SharedPrefs.ServerKeys.publishShareType.key, shareFlags);
			updateShareIcons();
			break;
		case R.id.publish_share_qzone:
			shareFlags ^= 0x4;
			SharedPrefs.putInt("prefs_file",
					SharedPrefs.ServerKeys.publishShareType.key, shareFlags);
			updateShareIcons();
			break;
		case R.id.publish_closekeyboard:
			// Hides both the emoji panel and the soft keyboard; the null check covers taps before
			// initEmojiPanel has run.
			if(keyboardManager!=null){
				keyboardManager.hidePanel(false);
				keyboardManager.hideKeyboard(messageEdit);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		case requestLocation:
			if (resultCode == RESULT_OK) {
				// Image coordinates come from the picker only when the intent gave none (both 0);
				// the place fields are replaced on every successful pick.
				if (imgLatitude == 0 && imgLongitude == 0) {
					imgLatitude = data.getDoubleExtra(
							"extra_la", imgLatitude);
					imgLongitude = data.getDoubleExtra(
							"extra_lo", imgLongitude);
				}
				
				poiLatitude = data.getDoubleExtra(
						"extra_poi_la", 0);
				poiLongitude = data.getDoubleExtra(
						"extra_poi_lo", 0);
				poiLocation = data
						.getStringExtra("extra_poi_location");
				poiName = data.getStringExtra("extra_poi_name");
				updateLocationView();
			}
			break;
		case requestFriend:
			if (resultCode == RESULT_OK) {
				// A non-empty result is passed to the edit box, and empty or missing results are
				// ignored.
				final String users = data.getStringExtra("result_username");
				if (!TextUtils.isEmpty(users)) {
					messageEdit.a(users);
				}
			}
			break;
		case requestTag:
			if (resultCode == RESULT_OK) {
				final String tag = data.getStringExtra("result_tag");
				 if (!TextUtils.isEmpty(tag)) {
					 tagsLayout.addTag(tag);
				 }
			}
			break;
		}
	}

	/**
	 * Hides the share row for a group post when sourceType is 1; otherwise shows it and chooses an
	 * on or off icon for each bit. For example, flags 6 shows WeChat off and the other two on.
	 */
	private void updateShareIcons() {
		if ((groupId > 0) && (sourceType == 1)) {
			if (shareContainer.isShown()) {
				shareContainer.setVisibility(View.GONE);
			}
		} else {
			if (!shareContainer.isShown()) {
				shareContainer.setVisibility(View.VISIBLE);
			}

			shareWechatView
					.setImageResource(((shareFlags & 0x1) > 0) ? R.drawable.release_release_pengyouquan
							: R.drawable.release_release_pengyouquanoff);
			shareWeiboView
					.setImageResource(((shareFlags & 0x2) > 0) ? R.drawable.release_release_weiboon
							: R.drawable.release_release_weibooff);
			shareQzoneView
					.setImageResource(((shareFlags & 0x4) > 0) ? R.drawable.release_release_qzoneon
							: R.drawable.release_release_qzoneoff);
		}
	}

	/**
	 * With no place set, shows the placeholder text and plain icon; otherwise shows poiName with
	 * the highlighted icon and reveals the reset button.
	 */
	private void updateLocationView() {
		if ((poiLatitude == 0) && (poiLongitude == 0)
				&& TextUtils.isEmpty(poiLocation) && TextUtils.isEmpty(poiName)) {
			locationView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.release_poi, 0, 0, 0);
			locationView.setText(R.string.publish_no_location);
			resetLocationView.setVisibility(View.GONE);
		} else {
			locationView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.release_poi_highlighted, 0, 0, 0);
			locationView.setText(poiName);
			resetLocationView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {

	}

	@Override
	public void onTextChanged(CharSequence message, int start, int before,
			int count) {
		// The picker opens only on an insertion (count > 0) that leaves '@' as the last character,
		// so deleting back to a trailing '@' does not reopen it; the check reads the end of the
		// whole text, not the cursor position.
		if (message.length() > 0
				&& message.charAt(message.length() - 1) == '@' && chooseFriendView!=null) {
			// typing '@' opens the friend picker
			if (count > 0) {
				chooseFriendView.performClick();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable message) {
		// Remaining characters out of 140, shown even when negative: 150 typed shows -10 in red,
		// and exactly 140 shows 0 in the normal color.
		int left = 140 - message.length();
		this.wordCountView.setText(String.valueOf(left));
		if (left >= 0) {
			this.wordCountView
					.setTextColor(getResources().getColor(R.color.color_ff5a5a5a));
		} else {
			this.wordCountView
					.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
		}
	}
	
	public void openHomePage() {
		final Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("init_page_id",
				2);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_fade_in, 0);
	}
	
	/**
	 * Static accessors give code holding an activity reference its image path and cached image
	 * path.
	 */
	public static String getImgPath(PublishActivity activity) {
		return activity.imgPath;
	}

	public static String getCacheImgPath(PublishActivity activity) {
		return activity.cacheImgPath;
	}

	private void postPublishEvent()
	{
		InteractorExecutor.getInstance().execute(new PhotoSaveTask(this));
	}


	/**
	 * Both emoji callbacks delegate to EmojiContainer's static helpers, passing the message box.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View paramView) {
		EmojiContainer.a(messageEdit);
	}


	@Override
	public void onEmojiconClicked(Emojicon paramEmojicon) {
		EmojiContainer.a(messageEdit, paramEmojicon);
	}

	@Override
	public void onSizeChanged(int paramInt) {
		// Heights above a third of the screen (above 640 px on a 1920 px screen) show emojiView;
		// smaller heights hide it unless the emoji panel itself is showing.
		if (paramInt > ScreenUtils.getScreenHeight(this) / 3)
		{
			emojiView.setVisibility(View.VISIBLE);
		} else
		{
			if (!emotionLayout.isShown())
			{
				emojiView.setVisibility(View.GONE);
			}
		}
	}
}
