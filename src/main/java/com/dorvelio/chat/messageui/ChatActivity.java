/*
 * Runs a private or group conversation screen. It reads the peer or group id, name, chat type,
 * relation and optional group from the launching intent, then loads stored letters from LetterDao
 * in creation-time order. Older pages are pulled in on refresh, using the id of the oldest loaded
 * letter as the cursor. Outgoing text and images become LetterItems keyed by a random number in
 * mChatMapData until the send observer reports a result. Images are uploaded first and only sent
 * as a letter after an HTTP 200. Both observers are registered in onCreate and removed in
 * onDestroy, and the chat key goes to the core service's setAllMessage on resume and on destroy.
 */
package com.dorvelio.chat.messageui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.group.GroupInfoActivitys;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.message.NotificationUtil;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.oberver.PushMessageObserver;
import com.dorvelio.chat.oberver.SendMessageObserver;
import com.dorvelio.chat.oberver.observable.PushMessageObservable;
import com.dorvelio.chat.oberver.observable.SendMessageObservable;
import com.dorvelio.chat.oberver.observable.UserObservable;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;
import com.rockerhieu.emojicon.EmojiContainer;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.ApiCallback;
import unnamed.AppHelper;
import unnamed.EmojiKeyboardSwitcher;
import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.FileUploadRequest;
import unnamed.GetUserRequest;
import unnamed.GuideDialog;
import unnamed.HttpResponseListener;
import unnamed.Logger;
import unnamed.PhotoHandler;
import unnamed.ScreenUtils;
import unnamed.SharedPrefs;
import unnamed.TakePhotoUtils;
import unnamed.ApiResult;
import unnamed.User;
import com.android.volley.VolleyError;
import unnamed.UserSession;

/**
 * Activity that implements every listener role it needs itself (clicks, photo results, keyboard
 * height, pull-to-refresh and emoji input), so helpers are handed this instance.
 */
public class ChatActivity extends SwipeBackActivity implements View.OnClickListener, PhotoHandler.Listener,
		GetkeyboardHeightViewExt.OnKeyboardHeightListener,
		PullToRefreshView.OnRefreshListener, EmojiContainer.b {

	/**
	 * Request code for the group-info screen; a RESULT_OK reply carries a "titleName" extra that
	 * replaces the title.
	 */
	private static final int ZOOM_MSG = 10;
	/**
	 * Intent extra keys read by initialize; any missing extra falls back to the defaults given
	 * there.
	 */
	public static final String FROM_UID = "from_uid";
	public static final String FROM_NICK_NAME = "from_nick_name";
	public static final String FROM_CHAT_TYPE = "from_chat_type";
	public static final String FROM_USER_RELATION = "from_user_relation";
	public static final String FROM_GROUP_INFO = "group_info";

	/**
	 * States passed to showButton to choose between the send button and the image button.
	 */
	public static final int ADD_IMAGE_STATE = 2;
	public static final int SEND_STATE = 1;
	/**
	 * A missing FROM_CHAT_TYPE extra yields CHAT_USER_TYPE.
	 */
	public static final int CHAT_USER_TYPE = 0;
	public static final int CHAT_GROUP_TYPE = 1;
	/**
	 * Request types given to TakePhotoUtils and returned as afterCrop's type; REQUEST_TYPE_TEN_PIC
	 * selects letter type 21 or 7, any other selects 3 or 6.
	 */
	public static final int REQUEST_TYPE_PIC = 2;
	public static final int REQUEST_TYPE_TEN_PIC = 1;

	private InputMethodManager mImm;
	private PullToRefreshView mChatPullToRefresh;
	ListView chatListView;
	private TitleView mTitleView;
	EmojiconEditText chatBottomEt;
	private TextView chatBottomSendImagebutton;
	private ImageView chatBottomImageView;
	private TakePhotoUtils mTakePhotoUtils;
	private View mChoosePhotoBtn;
	private View mChooseTakePhotoBtn;
	private View mTenImageBtn;

	// mUser 发送对象
	User mUser;

	private ImageView mBtnEmotion;

	private View emojInputPanel;

	EmojiKeyboardSwitcher emojPanel;

	// 列表内容
	ChatAdapter mAdapter;
	// 接收对象
	User chatUserBean;
	/**
	 * Holds the peer's user id in a private chat and the group id in a group chat; initialize
	 * turns an empty value into "0".
	 */
	String chatUID;
	String nickName;
	/**
	 * Relation 3 hides the follow bar and is the only relation that allows 10s pictures in a
	 * private chat.
	 */
	int relation;
	View chatFollowLayout;
	FollowView chatFollowView;
	View mSnackBar;
	GroupBean gbean;

	/**
	 * 群组还是个人单聊
	 */
	int chatType;
	/**
	 * Loaded letters kept sorted by createtime; index 0 is the oldest and supplies the paging
	 * cursor.
	 */
	private ArrayList<LetterItem> mChatListData;
	/**
	 * Letters still waiting for a send result, keyed by their random number so observer callbacks
	 * can find the displayed instance.
	 */
	Map<Integer, LetterItem> mChatMapData;

	/**
	 * Despite its name, this holds the id (not the time) of the oldest loaded letter, and the DAO
	 * queries use it to fetch the next older page.
	 */
	private long mCursorCreatetime;

	/**
	 * Success and failure both go to changeState, which copies the reported send state onto the
	 * pending row; start, progress and cancel only log.
	 */
	SendMessageObserver observer = new SendMessageObserver() {

		@Override
		public void onSendSuccess(LetterItem letterItem) {
			Logger.debug("message789", "onSendSuccess:" + letterItem.getContent());
			Logger.debug("message789000", letterItem.getRandowNum() + "");
			changeState(letterItem);
		}

		@Override
		public void onSendStart(LetterItem letterItem) {
			Logger.debug("message789", "onSendStart:" + letterItem.getContent());
		}

		@Override
		public void onSendProgress(LetterItem letterItem) {
			Logger.debug("message789", "onSendProgress:" + letterItem.getContent());
		}

		@Override
		public void onSendFailed(LetterItem letterItem) {
			Logger.debug("message789", "onSendFailed:" + letterItem.getContent());
			Logger.debug("message789000", letterItem.getRandowNum() + "");
			changeState(letterItem);
		}

		@Override
		public void onSendCanceled(LetterItem letterItem) {
			Logger.debug("message789", "onSendCanceled:" + letterItem.getContent());
		}

	};
	/**
	 * Time of the last scroll done by onSizeChanged, used to ignore resize events less than 600 ms
	 * apart.
	 */
	private long sizeChangeTime = 0;
	private Handler uiHandler = new Handler();

	/**
	 * Appends each pushed letter and scrolls to the last row. Type 57 closes the screen. Type 70
	 * with flag 100 sets the peer's relation to 3 and refreshes the follow view.
	 */
	PushMessageObserver pushMessageObserver = new PushMessageObserver() {

		@Override
		public void onReceiveMessage(LetterItem letterItem) {
			if (chatListView != null && mAdapter != null) {
				mAdapter.add(letterItem);

				mAdapter.notifyDataSetChanged();
				chatListView.setSelection(mAdapter.getCount() - 1);
				if(letterItem.getType() == 57) {
					finish();
				}
				if(letterItem.getType() == 70 && letterItem.getFlag() == 100 && chatUserBean != null) {
					chatUserBean.setRelation(3);
					chatFollowLayout.setVisibility(relation == 3?View.GONE:View.VISIBLE);
					chatFollowView.setData(chatUserBean);
				}
			}
		}
	};

	/**
	 * Title's right button opens user detail for a private chat, or group info (expecting a
	 * ZOOM_MSG result) for a group with a known GroupBean.
	 */
	private View.OnClickListener onRightBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (chatType == CHAT_USER_TYPE) {
				User user = new User();
				// chatUID is at least "0" after initialize, but a non-numeric id makes parseLong
				// throw NumberFormatException.
				user.setUid(Long.parseLong(chatUID));
				user.setNickname(nickName);
				AppHelper.openUserDetail(ChatActivity.this, user);
			} else if (chatType == CHAT_GROUP_TYPE && gbean != null) {
				Intent gintent = new Intent(ChatActivity.this, GroupInfoActivitys.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("group", gbean);
				gintent.putExtras(bundle);
				startActivityForResult(gintent, ZOOM_MSG);
			}
		}
	};

	/**
	 * Retries a failed letter: it is marked as sending with a new time, image types (3, 6, 7, 21)
	 * are uploaded again and other types are sent directly.
	 */
	public void setReSend(LetterItem faildItem) {
		faildItem.setSendState(LetterItem.SEND_STATUS_SENDING);
		faildItem.setCreatetime(System.currentTimeMillis());
		switch (faildItem.getType()) {
		case 3:
		case 6:
		case 7:
		case 21:
			sendImage(faildItem);
			break;
		default:
			ChatUtil.aidlSendLetter(faildItem);
			break;
		}
		// changeState removed the key when the failure arrived, so it is put back here; otherwise
		// the result of this retry could not update the row.
		mChatMapData.put(faildItem.getRandowNum(), faildItem);
		mAdapter.notifyDataSetChanged();
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mTakePhotoUtils = new TakePhotoUtils(this);
		mUser = UserSession.getUser();
		UserObservable.getInstance().setData(mUser);
		NotificationUtil.clearNotify(this);
		// Order matters: initialize sets chatType and chatUID for initFromData, which builds
		// chatUserBean for initView's follow view, and initView creates mAdapter, which initData
		// fills.
		initialize(getIntent());
		initFromData();
		initView();
		initData();
		allSetClick();
		registerObserver();
		mTitleView.setTitleText(nickName);
	}

	/**
	 * Shows the guide image once; the preference is cleared before showing, so later group chats
	 * skip it.
	 */
	private void showGuide() {
		if (SharedPrefs.getBoolean(this, "guide_switch",
				SharedPrefs.GuideKeys.searchGuide.key,
				SharedPrefs.GuideKeys.searchGuide.defaultValue)) {

			SharedPrefs.putBoolean(this, "guide_switch",
					SharedPrefs.GuideKeys.searchGuide.key, false);

			GuideDialog dialog = new GuideDialog(this, R.style.Dialog);
			dialog.setImageResId(R.drawable.guide_10s_photo);
			dialog.showAt(0, 0, 85);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reuses this instance; initialize replaces both collections and initData
		// reloads the list for the new peer.
		mUser = UserSession.getUser();
		initialize(intent);
		initData();
		initFromData();
		markChat();
		mTitleView.setTitleText(nickName);
	}

	/**
	 * Builds the emoji container and the image panel (10s, album, camera) and binds the keyboard
	 * switcher to the root, input and button views; it needs views that initView has already
	 * looked up.
	 */
	private void iniEmojiPop() {
		EmojiContainer emojiCon = new EmojiContainer(this, this, this);
		View other = LayoutInflater.from(this).inflate(R.layout.view_chat_image_panel, null);
		mTenImageBtn = other.findViewById(R.id.chat_image_panel_10s);
		mChoosePhotoBtn = other.findViewById(R.id.chat_image_panel_photo);
		mChooseTakePhotoBtn = other.findViewById(R.id.chat_image_panel_takephoto);
		mTenImageBtn.setOnClickListener(this);
		mChoosePhotoBtn.setOnClickListener(this);
		mChooseTakePhotoBtn.setOnClickListener(this);

		emojPanel = new EmojiKeyboardSwitcher(this);
		emojPanel.bind((GetkeyboardHeightViewExt) findViewById(R.id.layRoot), findViewById(R.id.chat_layout),
				(ViewGroup) findViewById(R.id.layEmotion), chatBottomEt, mBtnEmotion, chatBottomImageView,
				this, 0);
		emojPanel.addEmojiContainer(emojiCon);
		emojPanel.addOtherPanel(other);
	}

	/**
	 * Group chats get a fallback GroupBean built from id and name when the intent had none.
	 * Private chats get chatUserBean from the extras. Any exception, such as a non-numeric
	 * chatUID, is swallowed, leaving chatUserBean or gbean null.
	 */
	private void initFromData() {
		try {
			if (chatType == CHAT_GROUP_TYPE) {
				showGuide();
				if(gbean == null) {
					gbean = new GroupBean();
					gbean.setGroupId(Long.parseLong(chatUID));
					gbean.setType(1);
					gbean.setName(nickName);
					gbean.setIntro("");
					gbean.setFollow(1);
				}
			} else {
				chatUserBean = new User();
				chatUserBean.setNickname(nickName);
				chatUserBean.setRelation(relation);
				chatUserBean.setUid(Long.parseLong(chatUID));
			}

		} catch (Exception x) {
		}

	}

	/**
	 * Replaces both collections on each call, so letters from a previous conversation are not
	 * kept; a failure reading the extras finishes the activity.
	 */
	protected void initialize(Intent intent) {
		mChatListData = new ArrayList<LetterItem>();
		mChatMapData = new HashMap<Integer, LetterItem>();
		mImm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			chatUID = intent.getStringExtra(FROM_UID);
			nickName = intent.getStringExtra(FROM_NICK_NAME);
			chatType = intent.getIntExtra(FROM_CHAT_TYPE, CHAT_USER_TYPE);
			gbean = (GroupBean) intent.getParcelableExtra(FROM_GROUP_INFO);
			relation = intent.getIntExtra(FROM_USER_RELATION, 0);
		} catch (Exception x) {
			x.printStackTrace();
			finish();
		}
		// Later Long.parseLong calls then get "0" rather than an empty string.
		if (TextUtils.isEmpty(chatUID)) {
			chatUID = "0";
		}
	}

	/**
	 * Looks up the views and wires their listeners; iniEmojiPop runs after chatBottomEt,
	 * mBtnEmotion and chatBottomImageView are found because it binds to them.
	 */
	protected void initView() {
		mTitleView = (TitleView) findViewById(R.id.chat_title);

		mChatPullToRefresh = (PullToRefreshView) findViewById(R.id.chat_pull_to_refresh);
		chatListView = (ListView) findViewById(R.id.chat_listview);
		chatBottomSendImagebutton = (TextView) findViewById(R.id.chat_bottom_send_imagebutton);
		chatBottomEt = (EmojiconEditText) findViewById(R.id.chat_bottom_edittext);
		emojInputPanel = findViewById(R.id.chat_emojpanel);
		chatBottomImageView = (ImageView) findViewById(R.id.chat_bottom_ten_pic_imageview);
		mBtnEmotion = (ImageView) findViewById(R.id.chat_bottom_add_expression_imageview);
		chatFollowLayout = findViewById(R.id.chat_follow_layout);
		chatFollowView = (FollowView) findViewById(R.id.chat_user_follow);
		mSnackBar = findViewById(R.id.chat_snackbar);

		mAdapter = new ChatAdapter(this);

		chatListView.setAdapter(mAdapter);

		mTitleView.setLeftBtnClick(this);

		mBtnEmotion.setOnClickListener(this);

		mChatPullToRefresh.setOnRefreshListener(this);

		chatBottomEt.requestFocus();
		chatListView.setOnTouchListener(onListViewTouch);
		iniEmojiPop();
		mTitleView.setTitleHeight(44);
		chatListView.setOnScrollListener(listOnScrollListener);

		// Group chats never show the follow bar; private chats show it unless relation is 3.
		if (chatType == CHAT_GROUP_TYPE) {
			chatFollowLayout.setVisibility(View.GONE);
			mTitleView.setRightBtnImage(R.drawable.navigationbar_icon_group);

		} else {
			chatFollowLayout.setVisibility(relation==3?View.GONE:View.VISIBLE);
			chatFollowView.setData(chatUserBean);
			mTitleView.setRightBtnImage(R.drawable.navigationbar_icon_people);
		}

		chatBottomImageView.setVisibility(View.VISIBLE);
		chatBottomEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The state is decided from the text as the edit leaves it.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tmp = s.toString();
				// Whitespace-only text counts as empty, so "   " keeps the image button rather
				// than the send button.
				if (!TextUtils.isEmpty(tmp)) {
					if (tmp.trim().length() > 0) {

						showButton(SEND_STATE);
					} else {
						showButton(ADD_IMAGE_STATE);
					}
				} else {
					showButton(ADD_IMAGE_STATE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mTitleView.setRightBtnClick(onRightBtnClick);
	}

	/**
	 * Acts only while the bar is hidden, so repeated taps do not queue extra dismissals; it hides
	 * again after 2000 ms.
	 */
	private void showSnackBar() {
		if (mSnackBar.getVisibility() == View.GONE) {
			mSnackBar.setVisibility(View.VISIBLE);
			uiHandler.postDelayed(dismissSnackBar, 2000);
		}
	}

	/**
	 * Swaps the send button and the image button. Only a view coming from GONE is animated,
	 * scaling from half size to full around its centre over 400 ms with overshoot.
	 */
	final void showButton(int type) {
		switch (type) {
		case SEND_STATE:
			if (chatBottomSendImagebutton.getVisibility() == View.GONE) {
				ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(400);
				OvershootInterpolator inter = new OvershootInterpolator();
				scale.setInterpolator(inter);
				chatBottomSendImagebutton.startAnimation(scale);
				chatBottomSendImagebutton.setVisibility(View.VISIBLE);
			}
			if (chatBottomImageView.getVisibility() == View.VISIBLE) {
				chatBottomImageView.setVisibility(View.GONE);
			}

			break;
		case ADD_IMAGE_STATE:
			if (chatBottomImageView.getVisibility() == View.GONE) {

				ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(400);
				OvershootInterpolator inter = new OvershootInterpolator();
				scale.setInterpolator(inter);
				chatBottomImageView.startAnimation(scale);
				chatBottomImageView.setVisibility(View.VISIBLE);
			}
			if (chatBottomSendImagebutton.getVisibility() == View.VISIBLE) {
				chatBottomSendImagebutton.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Always reloads letters; the user profile request is made only for non-group chats.
	 */
	protected void initData() {
		loadData();
		// 只有私聊的时候初始化user信息
		if(chatType != CHAT_GROUP_TYPE) {
			refreshUserData();
		}	
	}
	/**
	 * Sends at most one profile request per activity instance, because the request object is kept
	 * once created.
	 */
	private void refreshUserData() {
		if(mUserGetUserModel == null) {
			mUserGetUserModel = new GetUserRequest(Long.parseLong(chatUID), getUserResponseListerner);
			mUserGetUserModel.addToQueue();
		}
		
	}


	protected void allSetClick() {
		chatBottomSendImagebutton.setOnClickListener(this);
	}

	/**
	 * Must be paired with the removals in onDestroy.
	 */
	private void registerObserver() {
		SendMessageObservable.getInstance().registerObserver(observer);
		PushMessageObservable.getInstance().registerObserver(pushMessageObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen passes the chat key to the core service
		// again.
		markChat();

	}
	/**
	 * 标记聊天已读
	 */
	private void markChat() {
		try {
			// Key is chatUID and chatType joined by an underscore; for example, user 12345 in a
			// private chat gives "12345_0".
			GuangQuanApplication.getCoreServiceSafe().setAllMessage(200006, chatUID + "_"
					+ chatType);
		} catch (Exception e1) {
			Logger.error("ChatActivity onResume  IShowApplication.getiCoreServiceAidl().markRead RemoteException");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The id part is replaced with "0" when the screen is destroyed.
			GuangQuanApplication.getCoreServiceSafe().setAllMessage(200006, "0_"
					+ chatType);
		} catch (Exception e1) {
			Logger.error("ChatActivity onResume  IShowApplication.getiCoreServiceAidl().markRead RemoteException");
		}
		// Removing the observers stops the singletons from calling back into this activity after
		// it is gone.
		SendMessageObservable.getInstance().removeObserver(observer);
		PushMessageObservable.getInstance().removeObserver(pushMessageObserver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ZOOM_MSG:
			if (resultCode == Activity.RESULT_OK) {
				String titleName = data.getExtras().getString("titleName");
				mTitleView.setTitleText(titleName);

			}

			break;
		default:

			break;
		}
		// Every result, including ZOOM_MSG, is also passed to TakePhotoUtils with this activity as
		// its PhotoHandler.Listener.
		mTakePhotoUtils.handleResult(requestCode, resultCode, data, this);
		

	}


	@Override
	public void onClick(View v) {
		// Any click first closes the emoji or image panel and the soft keyboard.
		if(emojPanel != null) {
			emojPanel.hidePanel(false);
			emojPanel.hideKeyboard(chatBottomEt);
		}
		
		switch (v.getId()) {
		case R.id.chat_bottom_send_imagebutton:
			// Trimmed text is sent as type 5 in a group and type 2 in a private chat; the field is
			// cleared before the letter is built.
			String sendText = chatBottomEt.getText().toString().trim();
			if (!TextUtils.isEmpty(sendText)) {
				LetterItem item = new LetterItem();

				chatBottomEt.setText("");
				if (chatType == CHAT_GROUP_TYPE) {
					item.setContent(sendText);
					item.setType(5);
				} else {
					item.setContent(sendText);
					item.setType(2);
				}
				item.setSendState(LetterItem.SEND_STATUS_SENDING);
				item = setParaLetterItem(item);
				ChatUtil.aidlSendLetter(item);
			} else {
				// Empty or blank input shows an error and also clears leftover whitespace.
				showErrMsg(R.string.send_msg_empty);
				chatBottomEt.setText("");
			}
			break;
		case R.id.title_left_btn:
			finish();
			break;
		// Groups may always take a 10s picture; a private chat needs relation 3, otherwise the
		// snackbar appears, and nothing happens when chatUserBean is null.
		case R.id.chat_image_panel_10s:
			if(chatType == CHAT_USER_TYPE) {
				if(chatUserBean != null) {
					if(chatUserBean.getRelation() == 3) {
						mTakePhotoUtils.takeTenPic(REQUEST_TYPE_TEN_PIC);
					} else {
						showSnackBar();
					}		
				}
			} else {
				mTakePhotoUtils.takeTenPic(REQUEST_TYPE_TEN_PIC);
			}		
			break;
		case R.id.chat_image_panel_takephoto:
			mTakePhotoUtils.takePhoto(REQUEST_TYPE_PIC);
			break;
		case R.id.chat_image_panel_photo:
			mTakePhotoUtils.choosePhoto(REQUEST_TYPE_PIC);
			break;
		default:
			break;
		}
	}



	/**
	 * 封装发出去的消息体
	 * 
	 * @param item
	 * @return
	 */
	private LetterItem setParaLetterItem(LetterItem item) {
		// Fills in target, sender, time, read flag, nickname and avatar, then creates a
		// non-negative random key from a Random seeded with the current time. The letter is
		// registered in mChatMapData and appended to the adapter before being returned.
		item.setTargetUid(chatUID);
		item.setFromUid(String.valueOf(mUser.getUid()));

		item.setToUid(String.valueOf(chatUID));
		item.setCreatetime(System.currentTimeMillis());
		item.setIsread(1);
		item.setNickname(mUser.getNickname());
		item.setAvatar(mUser.getAvatarSmall());
		int radowNum = Math.abs(new Random(System.currentTimeMillis()).nextInt());
		item.setRandowNum(radowNum);
		mChatMapData.put(radowNum, item);
		// Transcript mode is set to ALWAYS_SCROLL only around this append, so the list jumps to
		// the new row, then goes back to NORMAL so incoming data does not force scrolling.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mAdapter.add(item);
		mAdapter.notifyDataSetChanged();
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		return item;
	}

	/**
	 * Rebuilds the conversation from the local store. Both collections and the adapter are cleared
	 * and paging is enabled again first, so calling this again (as onNewIntent does) never
	 * duplicates rows. Private chats query by user id and group chats by group id, each with
	 * cursor 0.
	 */
	private synchronized void loadData() {
		if (mChatListData != null) {
			mChatListData.clear();
		}
		if (mChatMapData != null) {
			mChatMapData.clear();
		}
		mAdapter.clear();
		mChatPullToRefresh.setEnabled(true);
        List<LetterItem> newData;
        if(chatType == CHAT_USER_TYPE) {
            newData = LetterDao.selectDataByUID(chatUID, 0);
        } else {
            newData = LetterDao.selectDataByGID(chatUID, 0);
        }
        for (int i = 0; i < newData.size(); i++) {
            // Walks the DAO result from its end backwards before the sort below.
            LetterItem item = newData.get(newData.size() - i - 1);
            mChatListData.add(item);
            // Letters stored as still sending are registered, so a send result that arrives after
            // a reload can still update them.
            if (item.getSendState() == LetterItem.SEND_STATUS_SENDING) {
                mChatMapData.put(item.getRandowNum(), item);
            }
        }
		Collections.sort(mChatListData, new Createtime());
		mAdapter.addAll(mChatListData);
		chatListView.setSelection(mChatListData.size() - 1);
		mAdapter.notifyDataSetChanged();

		if (!mChatListData.isEmpty()) {
			// The oldest row's id becomes the cursor for onRefresh.
			mCursorCreatetime = mChatListData.get(0).getId();
		}
		if (!mChatListData.isEmpty()) {
			chatListView.setSelection(mChatListData.size() - 1);
		}
		// A first page under 20 rows means nothing older exists; for example, 12 stored letters
		// disable pulling.
		if (mChatListData.size() < 20) {
			mChatPullToRefresh.setEnabled(false);
		}

	}



	/* 修改状态 */
	final void changeState(LetterItem item) {
		// Only keys still pending are handled, and the key is then removed, so a second callback
		// for the same letter changes nothing; type 7 rows are skipped and keep their key.
		if (mChatMapData.containsKey(item.getRandowNum())) {
			LetterItem message = mChatMapData.get(item.getRandowNum());
			if (message.getType() != 7) {
				message.setSendState(item.getSendState());
				mAdapter.notifyDataSetChanged();
				mChatMapData.remove(item.getRandowNum());
			}
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiContainer.a(chatBottomEt);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiContainer.a(chatBottomEt, emojicon);
	}

	private AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Tells the switcher to intercept only while the user is dragging the list.
			emojPanel.intercept(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	};

	private View.OnTouchListener onListViewTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// Down, up and cancel all close the panel and keyboard; returning false lets the list
			// still scroll and handle item clicks.
			if ((event.getAction() == MotionEvent.ACTION_DOWN ||
			   event.getAction() == MotionEvent.ACTION_UP
			   || event.getAction() == MotionEvent.ACTION_CANCEL)) {
				if(emojPanel != null) {
					emojPanel.hidePanel(false);
					emojPanel.hideKeyboard(chatBottomEt);
				}
			     
			}
			return false;
		}
	};

	/*** 图片处理 *****/

	@Override
	public void afterCrop(int type, String imageUrl, int w, int h) {
		// Type mapping: a 10s picture gives 21 in private or 7 in group, and any other picture
		// gives 3 in private or 6 in group; for example, an album photo in a group becomes type 6.
		int imageType;
		if (type == REQUEST_TYPE_TEN_PIC) {
			if (chatType == CHAT_USER_TYPE) {
				imageType = 21;
			} else {
				imageType = 7;
			}
		} else {
			if (chatType == CHAT_USER_TYPE) {
				imageType = 3;
			} else {
				imageType = 6;
			}
		}
		LetterItem item = new LetterItem();
		item.setType(imageType);
		item.setSendState(LetterItem.SEND_STATUS_SENDING);
		item = setParaLetterItem(item);
		item.setImageUrl(imageUrl);
		item.setWidth(w);
		item.setHeight(h);
		if (type == REQUEST_TYPE_TEN_PIC) {
			item.setContent(getString(R.string.chat_tenimage_content));
		} else {
			item.setContent(getString(R.string.chat_image_content));
		}
		// The letter is stored with its local image path before uploading, so it is in the local
		// store while the upload runs.
		LetterDao.insert(item, true);
		sendImage(item);
	}

	public void onError(String message) {

	}

	private void sendImage(final LetterItem item) {
		// Upload status is saved on the letter. On HTTP 200 the returned string replaces the local
		// path and the letter is sent. Any other status marks it failed, refreshes the list and
		// drops its key so later callbacks ignore it.
		FileUploadRequest request = new FileUploadRequest(new HttpResponseListener() {
			@Override
			public void onResponse(int status, String result) {
				item.setIsUploadSuccess(status);
				if (status == HttpURLConnection.HTTP_OK) {
					item.setImageUrl(result);
					ChatUtil.aidlSendLetter(item);
				} else {
					item.setSendState(LetterItem.SEND_STATUS_FAILED);
					mAdapter.notifyDataSetChanged();
					mChatMapData.remove(item.getRandowNum());
				}
			}
		}, item.getImageUrl(), chatUID, item.getWidth(), item.getHeight(), item.getType());
		request.addToQueue();
	}

	/**
	 * Orders letters by createtime ascending; equal times compare as 0, so Collections.sort keeps
	 * their existing order.
	 */
	static class Createtime implements Serializable, Comparator<LetterItem> {
		@Override
		public int compare(LetterItem object1, LetterItem object2) {
			if (object1.getCreatetime() > object2.getCreatetime()) {
				return 1;
			} else if (object1.getCreatetime() == object2.getCreatetime()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	@Override
	public void onRefresh() {
        List<LetterItem> newData;
        if(chatType == CHAT_USER_TYPE) {
            newData = LetterDao.selectDataByUID(chatUID, mCursorCreatetime);
        } else {
            newData = LetterDao.selectDataByGID(chatUID, mCursorCreatetime);
        }

        if (newData != null) {
            mChatListData.addAll(newData);
            mAdapter.addAll(newData);
            Collections.sort(mChatListData, new Createtime());
            mAdapter.sort(new Createtime());
            mAdapter.notifyDataSetChanged();

            mCursorCreatetime = mChatListData.get(0).getId();
            if (newData.size() < 20) {
                mChatPullToRefresh.setEnabled(false);
            }
            // Selecting newData.size() keeps the previous top row in view; after loading 20 older
            // letters, index 20 is the row that was first before.
            chatListView.setSelection(newData.size());
        }
		// The spinner is stopped even when the DAO returns null.
		mChatPullToRefresh.setRefreshing(false);
	}

	@Override
	public void onSizeChanged(int h) {
		// Treats a height above one third of the screen as a keyboard change; on a 1920 px screen
		// that means over 640, and events within 600 ms of the last scroll are ignored.
		if (h > ScreenUtils.getScreenHeight(this) / 3
				&& System.currentTimeMillis() - sizeChangeTime > 600) {
			sizeChangeTime = System.currentTimeMillis();
			if (mAdapter != null) {
				chatListView.setSelection(mAdapter.getCount());
			}
		}


	}
	/**
	 * Posted by showSnackBar 2000 ms after the bar appears.
	 */
	private Runnable dismissSnackBar = new Runnable() {
		
		@Override
		public void run() {
			mSnackBar.setVisibility(View.GONE);
		}
	};

	private GetUserRequest mUserGetUserModel;
	/**
	 * A profile with code 200 fixes the uid from chatUID and, for private chats, sets the title
	 * from the remark or else the nickname (only while this activity is current). The follow bar
	 * shows unless relation is 3, and chatUserBean is replaced; errors are ignored.
	 */
	private ApiCallback<ApiResult> getUserResponseListerner = new ApiCallback<ApiResult>() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ApiResult responseData) {
			if (responseData != null && responseData.code == 200 && !TextUtils.isEmpty(chatUID)) {
				User userBean = (User) responseData.data;
				
				if(userBean != null) {
					
					userBean.setUid(Long.parseLong(chatUID));
					
					if(chatType == CHAT_USER_TYPE) {
						String name = userBean.getRemark();
		                if (name == null || name.length() <= 0) {
		                    name = userBean.getNickname();
		                }
		                if(unnamed.ActivityTracker.getCurrentActivity() == ChatActivity.this ) {
		                	mTitleView.setTitleText(name);
		                }		              
						chatFollowLayout.setVisibility(userBean.getRelation() != 3?View.VISIBLE:View.GONE);
						chatUserBean = userBean;
						chatFollowView.setData(chatUserBean);
					}
					
        		}		

			}
		}
	};
}
