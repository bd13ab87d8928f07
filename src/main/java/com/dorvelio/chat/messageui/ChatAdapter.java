/*
 * Binds a list of LetterItem chat messages to row views, choosing one of eight row kinds from the
 * sender and the message type. getView asks getItemViewType for the kind, then hands off to a
 * builder that inflates or recycles the row, keeps its child views in a holder stored as the tag,
 * shows a timestamp when the gap to the previous message exceeds three minutes, and routes clicks
 * back to this adapter. Rows without a nickname start a user-info lookup whose callback,
 * userFieldsSeccess, patches matching items and the database and then refreshes the list. Resend
 * requests for failed messages are handed to the owning ChatActivity.
 */
package com.dorvelio.chat.messageui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.message.AllInfoFactory;
import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.message.UserFieldsUtil;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.widgets.ChatImageView;
import com.dorvelio.widgets.ChatTenImageView;

import unnamed.AppHelper;
import unnamed.DateFormatter;
import unnamed.ScreenUtils;
import unnamed.UriUtil;
import unnamed.User;
import unnamed.UserSession;

/**
 * 聊天页面的适配器
 */
@SuppressLint("SimpleDateFormat")
public class ChatAdapter extends BaseAdapter<LetterItem> implements
		View.OnClickListener, UserFieldsUtil.UserFieldsInterface,
		ChatTenImageView.TimerEndListener {

	/**
	 * Owning activity; onClick hands it failed messages to resend, and showItemMenu uses it to
	 * reach the clipboard service.
	 */
	ChatActivity mActivity;
	
	/**
	 * Gap in milliseconds (180000) above which a row shows its own timestamp.
	 */
	private static final long THREE_MINUTE = 3 * 60 * 1000;
	/**
	 * Current user's id as a string, read once at construction; comparing it with getFromUid
	 * decides which row kind a message gets and whether the sender name is hidden.
	 */
	private String myUid;
	private LayoutInflater mInflater;

	/**
	 * Row kinds returned by getItemViewType; each value must stay below getViewTypeCount so the
	 * list can keep a separate recycle pool per kind.
	 */
	private static final int CHAT_FROM_TXT = 2;
	private static final int CHAT_FROM_PIC = 1;
	private static final int CHAT_TO_TXT = 4;
	private static final int CHAT_TO_PIC = 3;
	private static final int CHAT_NOTICE = 5;
	private static final int CHAT_FROM_TEN_PIC = 6;
	private static final int CHAT_TO_TEN_PIC = 7;
	private static final int CHAT_INVITE_CARD = 8;

	public ChatAdapter(ChatActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		this.myUid = String.valueOf(UserSession.getUser().getUid());
		this.screenWidth = ScreenUtils.getScreenWidth(GuangQuanApplication
				.getInstance()) / 3;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemViewType(int position) {

		// Fallback used when data is null or the slot holds null.
		int type = CHAT_FROM_TXT;

		if (data != null && data.get(position) != null) {
			LetterItem item = data.get(position);
			int type1 = item.getType(); // 消息类型
			// 自己
			if (myUid.equals(item.getFromUid())) {
				// For the user's own messages the notice codes 56, 57, 66 and 70 are not matched
				// and fall to the default text row; only other senders' notices become
				// CHAT_NOTICE.
				switch (type1) {
				case 2:
				case 5:// 文本
					type = CHAT_FROM_TXT;
					break;
				case 3:
				case 6:// 图片
					type = CHAT_FROM_PIC;
					break;
				case 7:
				case 21:// 多图
					type = CHAT_FROM_TEN_PIC;
					break;
				case 59:// 邀请卡片
					type = CHAT_INVITE_CARD;
					break;
				default:
					type = CHAT_FROM_TXT;
					break;
				}

			} else {// 别人
				// Example: an item of type 21 from another uid yields CHAT_TO_TEN_PIC (7), while
				// type 59 gives the invite card whoever sent it.
				switch (type1) {
				case 2:
				case 5:// 文本
					type = CHAT_TO_TXT;
					break;
				case 3:
				case 6:// 图片
					type = CHAT_TO_PIC;
					break;

				case 7:
				case 21:// 多图
					type = CHAT_TO_TEN_PIC;
					break;

				case 56:
				case 57:
				case 66:
				case 70:// 群通知
					type = CHAT_NOTICE;
					break;
				case 59:// 邀请卡片
					type = CHAT_INVITE_CARD;
					break;
				default:
					type = CHAT_TO_TXT;
					break;
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest kind returned by getItemViewType (8); the list uses it to size
		// its recycle pools.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The list only passes back a convertView of the same kind, so each builder below can cast
		// the tag to its own holder class.
		int type = getItemViewType(position);

		switch (type) {
		case CHAT_FROM_TXT:// 自己的文本消息
			convertView = getChatTextView(position, convertView, true);
			break;
		case CHAT_FROM_PIC:// 自己的图片消息
			convertView = getChatPicView(position, convertView, true);
			break;
		case CHAT_TO_TXT:// 别人的文本消息
			convertView = getChatTextView(position, convertView, false);
			break;
		case CHAT_TO_PIC:// 别人的图片消息
			convertView = getChatPicView(position, convertView, false);
			break;
		case CHAT_NOTICE:
			convertView = getGroupNoticeView(position, convertView);
			break;

		case CHAT_FROM_TEN_PIC:
			convertView = getGroupTenPic(position, convertView, true);
			break;

		case CHAT_TO_TEN_PIC:
			convertView = getGroupTenPic(position, convertView, false);
			break;
		case CHAT_INVITE_CARD:
			convertView = getInviteCard(position, convertView);
			break;
		// No current kind reaches this branch; convertView would be returned unchanged.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Child views of an invite-card row; one layout serves both the user's own and other senders'
	 * cards.
	 */
	public static class ChatInviteCardViewHolder {
		private TextView chatItemDateTv;
		private RelativeLayout chatItemLeftLl;
		private SimpleDraweeView chatItemAvatarIv;
		private TextView chatItemName;
		private SimpleDraweeView chatItemInviteCardIv;
		public TextView chatItemInviteNameIv;

		protected ChatInviteCardViewHolder() {
		}
	}

	private View getInviteCard(int position, View convertView) {
		ChatInviteCardViewHolder holder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.chat_invite_card,
					null);
			holder = new ChatInviteCardViewHolder();
			holder.chatItemDateTv = (TextView) convertView
					.findViewById(R.id.chat_item_date_tv);
			holder.chatItemLeftLl = (RelativeLayout) convertView
					.findViewById(R.id.chat_item_left_ll);
			holder.chatItemAvatarIv = (SimpleDraweeView) convertView
					.findViewById(R.id.chat_item_avatar_iv);
			holder.chatItemName = (TextView) convertView
					.findViewById(R.id.chat_item_name);
			holder.chatItemInviteCardIv = (SimpleDraweeView) convertView
					.findViewById(R.id.chat_item_invite_card_iv);
			holder.chatItemInviteNameIv = (TextView) convertView
					.findViewById(R.id.chat_item_invite_name_iv);
			convertView.setTag(holder);
		} else {
			holder = (ChatInviteCardViewHolder) convertView.getTag();
		}
		LetterItem item = data.get(position);
		// The first row has no predecessor, so its date is always hidden; later rows compare with
		// the previous item through setDate.
		if (position != 0) {
			LetterItem preItem = data.get(position - 1);
			setDate(preItem, item, holder.chatItemDateTv);
		} else {
			holder.chatItemDateTv.setVisibility(View.GONE);
		}

		// The sender name is hidden for the user's own messages and whenever ChatUtil classifies
		// the message type as 0.
		if (myUid.equals(item.getFromUid())
				|| ChatUtil.getChatType(item.getType()) == 0)
			holder.chatItemName.setVisibility(View.GONE);

		else
			holder.chatItemName.setVisibility(View.VISIBLE);

		holder.chatItemAvatarIv.setImageURI(UriUtil.parseUri(item.getAvatar()));

		holder.chatItemInviteCardIv.setImageURI(UriUtil.parseUri(item
				.getInviteGroupAvatar()));
		holder.chatItemInviteNameIv.setText(item.getInviteGroupName());

		// The item rides on the tag so a click handler can recover which message the row shows.
		holder.chatItemLeftLl.setOnClickListener(this);
		holder.chatItemLeftLl.setTag(item);
		return convertView;
	}

	public static class ChatTenPicViewHolder {
		public TextView chatItemDateTv;
		private ChatTenImageView chatItemTenPic;

		protected ChatTenPicViewHolder() {
		}
	}

	/**
	 * isRight selects the right-hand layout, which getView requests for the user's own multi-image
	 * messages.
	 */
	private View getGroupTenPic(int position, View convertView, boolean isRight) {
		int layoutId = isRight ? R.layout.chat_adapter_right_ten_pic
				: R.layout.chat_adapter_left_ten_pic;
		ChatTenPicViewHolder holder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(layoutId, null);
			holder = new ChatTenPicViewHolder();
			holder.chatItemTenPic = (ChatTenImageView) convertView
					.findViewById(R.id.chat_item_ten_pic);
			holder.chatItemDateTv = (TextView) convertView
					.findViewById(R.id.chat_item_date_tv);
			// Registered once per inflated view; when that view's timer ends, onTimerEnd refreshes
			// the whole list.
			holder.chatItemTenPic.setTimerListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ChatTenPicViewHolder) convertView.getTag();
		}

		LetterItem item = data.get(position);

		// A missing nickname with a known sender starts an asynchronous lookup with this adapter
		// as callback; userFieldsSeccess later fills in every item from that sender.
		if (TextUtils.isEmpty(item.getNickname())
				&& !TextUtils.isEmpty(item.getFromUid())) {
			AllInfoFactory.INSTANCE.fetchUserInfo(
					Long.parseLong(item.getFromUid()), this);
		}

		if (position != 0) {
			LetterItem letterInfo = data.get(position - 1);
			setDate(letterInfo, item, holder.chatItemDateTv);
		} else {
			holder.chatItemDateTv.setVisibility(View.GONE);
		}

		holder.chatItemTenPic.getContentView().setOnClickListener(this);
		// The whole item is passed, so the multi-image view reads what it shows from the item
		// itself.
		holder.chatItemTenPic.setData(item);
		return convertView;
	}

	public static class ChatNoticeViewHolder {
		public TextView mNoticeView;
	}

	private View getGroupNoticeView(int position, View convertView) {
		ChatNoticeViewHolder holder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(
					R.layout.chat_adapter_group_notice, null);
			holder = new ChatNoticeViewHolder();
			holder.mNoticeView = (TextView) convertView
					.findViewById(R.id.chat_item_group_notice);
			convertView.setTag(holder);
		} else {
			holder = (ChatNoticeViewHolder) convertView.getTag();
		}

		LetterItem item = data.get(position);
		// Notices show only the content text, with no avatar, name or timestamp.
		holder.mNoticeView.setText(item.getContent());
		return convertView;
	}

	/**
	 * Holder for image rows: the shared avatar, date, progress and name widgets plus an image view
	 * found on first use.
	 */
	public static class ChatViewImageCache {
		private View mView;

		ChatViewBaseCache baseCache; // 头像及时间公共控件cache

		ChatImageView captureIv; // 图片内容

		public ChatViewImageCache(View view) {
			this.mView = view;
			this.baseCache = new ChatViewBaseCache(mView);
		}

		/**
		 * 获得图片缩略图对象
		 * 
		 * @param id
		 * @return
		 */
		public ChatImageView getCaptureIv(int id) {
			// Looked up once with the id the first caller passes; a recycled row always has the
			// same layout, so the cached view stays valid.
			if (this.captureIv == null) {
				this.captureIv = (ChatImageView) mView.findViewById(id);
			}
			return captureIv;
		}
	}

	public static class ChatViewTextCache {

		private View mView;

		ChatViewBaseCache baseCache; // 头像及时间公共控件Cache

		TextView mContentTV; // 文本内容

		public ChatViewTextCache(View mView) {
			this.mView = mView;
			this.baseCache = new ChatViewBaseCache(mView);
		}

		public TextView getmContentTV(int id) {
			if (mContentTV == null) {
				this.mContentTV = (TextView) mView.findViewById(id);
			}
			return mContentTV;
		}

	}

	/**
	 * Finds the avatar, date, progress and name views that image and text layouts share; an id
	 * absent from a layout leaves its field null, which setChatFromBaseView checks for the
	 * progress view.
	 */
	public static class ChatViewBaseCache implements View.OnClickListener {

		private TextView mDateTV; // 发送时间

		private SimpleDraweeView mAvatar; // 头像

		private LetterPBView mLetterPB; // 发送中的菊花控件

		private TextView mNickNameTv;

		public ChatViewBaseCache(View view) {
			this.mAvatar = (SimpleDraweeView) view
					.findViewById(R.id.chat_item_avatar_iv);
			this.mDateTV = (TextView) view.findViewById(R.id.chat_item_date_tv);
			this.mLetterPB = (LetterPBView) view
					.findViewById(R.id.chat_item_letter_pb);
			this.mNickNameTv = (TextView) view.findViewById(R.id.chat_item_name);
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * 封装私信中图片的View
	 * 
	 * @param position
	 * @param convertView
	 * @param isLeft
	 * @return
	 */
	public View getChatPicView(int position, View convertView, boolean isLeft) {

		// isLeft true picks the right-hand layout and image id, and getView passes true for the
		// user's own pictures.
		LetterItem item = data.get(position);

		int layoutRes = isLeft ? R.layout.chat_adapter_right_pic
				: R.layout.chat_adapter_left_pic;
		int picIvId = isLeft ? R.id.chat_item_right_capture_iv
				: R.id.chat_item_left_capture_iv;

		ChatViewImageCache holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(layoutRes, null);
			holder = new ChatViewImageCache(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewImageCache) convertView.getTag();
		}

		// Refreshes the send-progress widget, which only the user's own rows update.
		setChatFromBaseView(item, holder.baseCache, isLeft);

		if (position != 0) {
			LetterItem preItem = data.get(position - 1);
			setDate(preItem, item, holder.baseCache.mDateTV);
		} else {
			holder.baseCache.mDateTV.setVisibility(View.GONE);
		}

		// 判断图片中是否显示昵称
		if (myUid.equals(item.getFromUid())
				|| ChatUtil.getChatType(item.getType()) == 0)
			holder.baseCache.mNickNameTv.setVisibility(View.GONE);

		else
			holder.baseCache.mNickNameTv.setVisibility(View.VISIBLE);

		holder.baseCache.mAvatar.setImageURI(UriUtil.parseUri(item
				.getAvatar()));
		holder.baseCache.mAvatar.setTag(item);
		if (TextUtils.isEmpty(item.getNickname())
				&& !TextUtils.isEmpty(item.getFromUid())) {
			AllInfoFactory.INSTANCE.fetchUserInfo(
					Long.parseLong(item.getFromUid()), this);
		}
		holder.baseCache.mNickNameTv.setText(item.getNickname());

		holder.baseCache.mAvatar.setOnClickListener(this);

		ChatImageView mPicIv = holder.getCaptureIv(picIvId);
		mPicIv.setOnClickListener(this);
		mPicIv.setTag(item);

		// Height over width, so the view keeps the picture's shape; for example 1080x1920 gives
		// about 1.78.
		float aspectRatio = ((float) item.getHeight()) / item.getWidth();
		mPicIv.setAspectRatioEnabled(true);
		mPicIv.setAspectRatio(aspectRatio);

		String imageUrl = item.getImageUrl();
		int sideLength = item.getWidth();
		int sideHeight = item.getHeight();

		// A view measured in an earlier layout pass gives its real size as the decode target; an
		// unmeasured view reports 0, so the item's own width and height are kept.
		if (mPicIv.getMeasuredWidth() != 0
				&& mPicIv.getMeasuredHeight() != 0) {
			sideHeight = mPicIv.getMeasuredHeight();
			sideLength = mPicIv.getMeasuredWidth();
		}

		if (!TextUtils.isEmpty(imageUrl)) {

			// Paths that are not network URLs are read as local files through an explicit request
			// that downsizes to sideLength by sideHeight and rotates by EXIF data; network URLs go
			// straight to setImageURI. Example: a 1080x1920 photo in a view already measured at
			// 360x640 is decoded near 360x640.
			if (!URLUtil.isNetworkUrl(imageUrl)) {
				ImageRequest request = ImageRequestBuilder
						.newBuilderWithSource(
								UriUtil.fromFilePath(imageUrl))
						.setResizeOptions(
								new ResizeOptions(sideLength, sideHeight))
						.setAutoRotateEnabled(true).build();
				// Passing the old controller lets Fresco reuse it for the recycled view rather
				// than starting from nothing.
				PipelineDraweeControllerBuilder controller = Fresco
						.newDraweeControllerBuilder()
						.setOldController(mPicIv.getController());
				controller.setImageRequest(request);
				DraweeController dc = controller.build();
				mPicIv.setController(dc);
			} else {
				mPicIv.setImageURI(UriUtil.parseUri(imageUrl));
			}
		}

		return convertView;
	}

	/**
	 * 封装私信中文本的View
	 * 
	 * @param position
	 * @param convertView
	 * @param isLeft
	 * @return
	 */
	public View getChatTextView(int position, View convertView, boolean isLeft) {
		LetterItem item = data.get(position);

		int layoutRes = isLeft ? R.layout.chat_adapter_right_normal
				: R.layout.chat_adapter_left_normal;

		int contentTvId = isLeft ? R.id.chat_item_right_content_tv
				: R.id.chat_item_left_content_tv;

		ChatViewTextCache holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutRes, null);

			holder = new ChatViewTextCache(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ChatViewTextCache) convertView.getTag();
		}

		setChatFromBaseView(item, holder.baseCache, isLeft);

		if (position != 0) {
			LetterItem preItem = data.get(position - 1);
			setDate(preItem, item, holder.baseCache.mDateTV);
		} else {
			holder.baseCache.mDateTV.setVisibility(View.GONE);
		}

		holder.baseCache.mAvatar.setImageURI(UriUtil.parseUri(item
				.getAvatar()));

		holder.baseCache.mAvatar.setTag(item);

		if (TextUtils.isEmpty(item.getNickname())
				&& !TextUtils.isEmpty(item.getFromUid())) {
			AllInfoFactory.INSTANCE.fetchUserInfo(
					Long.parseLong(item.getFromUid()), this);
		}

		holder.baseCache.mNickNameTv.setText(item.getNickname());

		holder.baseCache.mAvatar.setOnClickListener(this);

		// 判断文本中是否显示昵称
		if (myUid.equals(item.getFromUid())
				|| ChatUtil.getChatType(item.getType()) == 0)
			holder.baseCache.mNickNameTv.setVisibility(View.GONE);

		else
			holder.baseCache.mNickNameTv.setVisibility(View.VISIBLE);

		// Clears the text, tag and long-press listener left from a recycled row, so a non-text
		// type cannot open the menu for an earlier message.
		holder.getmContentTV(contentTvId).setText("");
		holder.getmContentTV(contentTvId).setTag(null);
		holder.getmContentTV(contentTvId).setOnLongClickListener(null);
		switch (item.getType()) {
		case 2:
		case 5:// 文本
			// Only types 2 and 5 get content and the long-press menu, and empty content gets
			// neither, so showItemMenu finds an item in the tag whenever it opens.
			if (TextUtils.isEmpty(item.getContent())) {
				holder.getmContentTV(contentTvId).setText("");
			} else {
				holder.getmContentTV(contentTvId).setText(item.getContent());
				holder.getmContentTV(contentTvId).setTag(item);
				holder.getmContentTV(contentTvId).setOnLongClickListener(
						onItemLongClickListener);
			}
			break;

		default:
			break;
		}

		return convertView;

	}

	/**
	 * 设置自己发送私信的公共部分
	 * 
	 * @param baseCache
	 * @param isLeft
	 */
	public void setChatFromBaseView(LetterItem item,
			ChatViewBaseCache baseCache, boolean isLeft) {

		LetterPBView pb = baseCache.mLetterPB;

		// Only the user's own rows (isLeft true) with a progress view are touched; reset first
		// clears the failed icon and flags from a recycled row, then one of three states is
		// applied, and any state other than the two listed, unknown values included, shows
		// success.
		if (isLeft && pb != null) {
			pb.reset();
			pb.setTag(item);
			pb.setOnClickListener(this);

			switch (item.getSendState()) {
			case 100001: // 发送中
				pb.start();
				break;
			case 100004: // 发送失败
				pb.sendFailed();
				break;
			default: // 发送成功
				pb.sendSuccess();
				break;
			}
		}
	}

	/**
	 * 判断聊天Item显示时间
	 * */
	private void setDate(LetterItem item, LetterItem item2, TextView date) {
		// Compares the current item's createtime with the previous one; 10:00:00 then 10:02:59 is
		// 179000 ms, not above 180000, so the date is hidden, while 10:03:01 gives 181000 and
		// shows the current item's formatted time.
		if (item2.getCreatetime() - item.getCreatetime() <= THREE_MINUTE) {
			date.setVisibility(View.GONE);
		} else {
			date.setVisibility(View.VISIBLE);
			date.setText(DateFormatter.format(item2.getCreatetime()));
		}
	}

	/**
	 * 点击资源的击事件
	 */
	@Override
	public void onClick(final View view) {
		// Dispatches on the clicked view's id; ids not listed here are ignored.
		int id = view.getId();
		switch (id) {
		case R.id.chat_item_avatar_iv:
			Object obj = view.getTag();
			if (obj instanceof LetterItem) {
				LetterItem item = (LetterItem) obj;
				// An empty sender id opens nothing; otherwise a User carrying only nickname and
				// uid is built for the detail screen.
				if (!TextUtils.isEmpty(item.getFromUid())) {
					User user = new User();
					user.setNickname(item.getNickname());
					user.setUid(Long.parseLong(item.getFromUid()));
					AppHelper.openUserDetail(mContext, user);
				}
			}
			break;
		case R.id.chat_item_right_capture_iv:
		case R.id.chat_item_left_capture_iv:
			// The tag set in getChatPicView holds the item, and its image URL, local or remote, is
			// what the detail screen opens.
			LetterItem item = (LetterItem) view.getTag();
			AppHelper.openImageDetail(mContext, item.getImageUrl(), 0, 0,
					null);
			break;
		case R.id.chat_item_letter_pb:
			LetterPBView pb = (LetterPBView) view;
			// isLoading is false only after sendFailed, so a tap resends only a failed message;
			// since reset sets it true and sendSuccess leaves it, taps on sending or sent messages
			// do nothing.
			if (!pb.isLoading()) {
				LetterItem item2 = (LetterItem) view.getTag();
				item2.setReSend(true);
				mActivity.setReSend(item2);
			}
			break;
		}

	}

	/**
	 * 复制，删除Item
	 * */
	final void showItemMenu(final View view) {
		// Index 0 copies the content and index 1 deletes; the which argument follows this array
		// order.
		String[] menu = new String[] { "复制", "删除" };
		new AlertDialog.Builder(mContext).setItems(menu,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// getChatTextView sets this tag only on text rows with non-empty content.
						LetterItem item = (LetterItem) view.getTag();
						if (0 == which) {
							ClipboardManager manager = (ClipboardManager) mActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setText(item.getContent());
						} else if (1 == which) {
							// 删除
							remove(item);
							// The item leaves the adapter and the screen before its database row
							// is deleted.
							notifyDataSetChanged();
							LetterDao.deleteSingleLetter(item);
						}
					}
				}).create().show();

	}

	@Override
	public void userFieldsSeccess(Object obj) {
		if (obj instanceof User) {
			final User user = (User) obj;
			// The scan and database writes run off the main thread; onPostExecute then refreshes
			// the list on the main thread once every matching item is patched.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					notifyDataSetChanged();
				}

				@Override
				protected Void doInBackground(Void... params) {
					for (int i = 0; i < getCount(); i++) {
						LetterItem item = getItem(i);
						// Every message from the fetched user gets the new avatar and nickname, so
						// one lookup serves all their rows, and the stored copies are updated too.
						if (TextUtils.equals(item.getFromUid(),
								user.getUidString())) {
							item.setAvatar(user.getAvatar());
							item.setNickname(user.getNickname());
							LetterDao.letterUpdateAvatarName(item,
									user.getAvatar(), user.getNickname());
						}
					}
					return null;
				}

			}.execute();
		}
	}

	private View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			showItemMenu(v);
			// Returning true consumes the press, so no ordinary click follows it.
			return true;
		}
	};
	private int screenWidth;

	@Override
	public void groupFieldsSuccess(Object obj) {

	}

	@Override
	public void onTimerEnd() {
		// Called when a multi-image view's timer ends; redraws all rows so each binds again from
		// its item.
		this.notifyDataSetChanged();
	}

}
