/*
 * Shows one feed entry as a header above a list that switches between its comments and its likes,
 * loads each list page by page, and lets the user post comments or replies. onViewCreated binds
 * the views and builds the adapters, then restoreFromArguments reads the newInstance arguments to
 * pick the tab, prefill the input and start the first load. Request results come back through
 * onSuccess and onFailure, switched on ApiAction. Each list keeps its own cursor and loading flag,
 * and a cursor of -1 ends paging. New comments are shown at once and tracked in pendingComments
 * until their send request reports back.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dorvelio.R;
import com.dorvelio.activitys.AtSelectUserActivity;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.widgets.AspectRatioImageView;
import com.dorvelio.widgets.FeedItemView;
import com.dorvelio.widgets.GetkeyboardHeightViewExt;
import com.dorvelio.widgets.GuangquanListView;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.rockerhieu.emojicon.EmojiContainer;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.HashMap;

import unnamed.User;
import unnamed.KeyTypePair;
import unnamed.BaseFragment;
import unnamed.FeedReplyClickListener;
import unnamed.FeedFocusTask;
import unnamed.FeedDetailScrollListener;
import unnamed.FeedOptionClickListener;
import unnamed.FeedDetailSuccessListener;
import unnamed.FeedItemLongClickListener;
import unnamed.FeedDetailRefreshListener;
import unnamed.FollowButtonTask;
import unnamed.FeedAdapterTask;
import unnamed.RefreshStartTask;
import unnamed.FeedScrollTask;
import unnamed.ApiAction;
import unnamed.ApiCallback;
import unnamed.UserSession;
import unnamed.TaskCallback;
import unnamed.CommentListRequest;
import unnamed.LikeListRequest;
import unnamed.ShowCommentRequest;
import unnamed.ShowPicInfoRequest;
import unnamed.Logger;
import unnamed.EmojiKeyboardSwitcher;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;
import unnamed.BaseListAdapter;
import unnamed.CommentListAdapter;
import unnamed.LikeListAdapter;
import unnamed.FeedItem;
import unnamed.CommentItem;
import unnamed.CommentList;
import unnamed.ActivityList;
import unnamed.ApiResult;

public class FeedDetailFragment extends BaseFragment
		implements TaskCallback, TextWatcher, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		AspectRatioImageView.OnTapListener, GuangquanListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener,
		EmojiContainer.b {
	/**
	 * Bundle keys written by newInstance and read back in restoreFromArguments.
	 */
	private static final String ARG_FEED = "feed_detail";
	private static final String ARG_FEED_STATUS = "feed_status";
	/**
	 * Bit flags for feedStatus, so they can be combined: 5 means open on the likes tab and focus
	 * the input, and 2 asks for a one-time scroll after the first successful response.
	 */
	private static final int STATE_VOTE = 1;
	private static final int STATE_COMMENT = 2;
	private static final int STATE_INPUT = 4;
	private static final int REQUEST_AT = 1;
	private static final String ARG_REPLY_UID = "feed_reply_uid";
	private static final String ARG_REPLY_USER = "feed_replyname";
	private static final String ARG_AT = "feed_at_name";
	private ImageView atButton;
	private GuangquanListView commentList;
	private BaseActivity activity;
	private EmojiKeyboardSwitcher emojiHelper;
	private FeedItem feed;
	private FeedItemView feedItem;
	private BaseListAdapter currentAdapter;
	private LikeListAdapter likeAdapter;
	private CommentListAdapter commentAdapter;
	/**
	 * A cursor of 0 asks for the first page, and onSuccess then clears the adapter before adding.
	 * Each response replaces the cursor with its id, and -1 tells updateFooter that no more pages
	 * exist.
	 */
	private long commentsCursor = 0, likesCursor = 0;
	private PullToRefreshView refreshLayout;
	/**
	 * Chooses which list onRefresh and onLoadMore reload; loadTab, showLikesTab and
	 * showCommentsList reassign it.
	 */
	private ApiAction tabMode = ApiAction.SHOW_GET_COMMENTS;
	private CommentListRequest commentsTask;
	private LikeListRequest likesTask;
	/**
	 * Each flag is set when a request is queued and cleared in onSuccess or onFailure, so a second
	 * request for the same list is dropped while one is in flight.
	 */
	private boolean loadingLikes, loadingComments;
	private EmojiconEditText commentInput;
	private ImageView emojiButton;
	/**
	 * Comments shown before the server confirms them, keyed by the code addPendingComment returns.
	 * Their "status" extra is 0 on creation and on success, and 1 on failure.
	 */
	private HashMap<Integer, CommentItem> pendingComments = new HashMap<Integer, CommentItem>();
	private int feedStatus;
	/**
	 * A nonzero replyUid makes the next send a reply instead of a plain comment; onClick resets
	 * both values to 0 after every send attempt.
	 */
	private long replyUid = 0, replyCommentId = 0;
	/**
	 * Maps each @ name picked in AtSelectUserActivity to its uid; addPendingComment passes this
	 * map to every new comment.
	 */
	private HashMap<String, Long> atUserIds = new HashMap<String, Long>();
	private String replyName;
	private View sendButton;
	private AdapterView.OnItemClickListener commentItemClickListener = new FeedReplyClickListener(this);;
	private AdapterView.OnItemClickListener likeItemClickListener = new FeedOptionClickListener(this);
	private ApiCallback<ApiResult> commentsCallback = new FeedDetailSuccessListener(this);
	private AdapterView.OnItemLongClickListener commentLongClickListener = new FeedItemLongClickListener(this);
	private ApiCallback<ApiResult> likesCallback = new FeedDetailRefreshListener(this);
	private FeedDetailHost host;

	/**
	 * onAttach sets host only when the attaching activity implements this interface; otherwise
	 * host stays null.
	 */
	public interface FeedDetailHost {

	}

	/**
	 * Sets the feed field directly as well as in the arguments, so this instance skips
	 * deserializing. restoreFromArguments falls back to the serialized copy only when the field is
	 * null, as after the fragment is recreated from its arguments.
	 */
	public static FeedDetailFragment newInstance(FeedItem feed, int feedStatus, String replyName, long replyUid,
			String atName) {
		FeedDetailFragment fragment = new FeedDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_FEED_STATUS, feedStatus);
		args.putSerializable(ARG_FEED, feed);
		args.putString(ARG_AT, atName);
		args.putString(ARG_REPLY_USER, replyName);
		args.putLong(ARG_REPLY_UID, replyUid);
		fragment.setArguments(args);
		fragment.feed = feed;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_detail, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Inflates through activity, which onAttach has already set by the time onViewCreated
		// runs.
		View headerView = LayoutInflater.from(activity).inflate(R.layout.view_detail_feed, null);
		feedItem = (FeedItemView) headerView.findViewById(R.id.feed_list_feed_item);
		refreshLayout = (PullToRefreshView) view.findViewById(R.id.feed_detail_refresh_layout);
		commentList = (GuangquanListView) view.findViewById(R.id.feed_detail_comment_list);
		atButton = (ImageView) view.findViewById(R.id.feed_detail_comment_at);
		commentInput = (EmojiconEditText) view.findViewById(R.id.emojicon_edit_text);
		sendButton = view.findViewById(R.id.feed_detail_send_comment);
		emojiButton = (ImageView) view.findViewById(R.id.feed_detail_emojbtn);
		// The header must be added before restoreFromArguments calls setAdapter on this list.
		commentList.addHeaderView(headerView);
		// The likes view is wired only when the host is FeedDetailFragmentActivity.
		if (getActivity() instanceof FeedDetailFragmentActivity) {
			feedItem.setLikesView(((FeedDetailFragmentActivity) getActivity()).getLikesView());
		}
		refreshLayout.setOnRefreshListener(this);
		commentList.setOnLoadingMoreListener(this);
		feedItem.setFeedListCommentCountClickListener(this);
		feedItem.setFeedListLikedCountClickListener(this);
		sendButton.setOnClickListener(this);
		feedItem.setOnCommentBtnClick(this);
		feedItem.setOnImageViewClickListener(this);
		atButton.setOnClickListener(this);
		commentList.setOnItemLongClickListener(commentLongClickListener);
		likeAdapter = new LikeListAdapter(activity, this);
		commentAdapter = new CommentListAdapter(activity, this);
		commentInput.addTextChangedListener(this);
		commentList.setEmptyFooterImage(R.drawable.icon_feed_empty, R.string.absolutely_empty);
		// The order matters: restoreFromArguments checks emojiHelper and installs the adapters
		// created above, so it must run after both.
		initEmojiHelper(view);
		restoreFromArguments();
		setupScrollListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails if the host activity is not a BaseActivity; showTipDialog and
		// getResources calls depend on this field.
		this.activity = (BaseActivity) activity;
		// Registration is paired with the unregister in onDetach, so events reach the fragment
		// only while it is attached.
		EventBus.getDefault().register(this);
		if (activity instanceof FeedDetailHost)
			host = (FeedDetailHost) activity;
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * EventBus delivers this on a background thread, so only model fields change here and the view
	 * update is posted to feedItem's UI thread. Nothing happens unless the event's key matches the
	 * feed author's uid and its type differs from the stored relation.
	 */
	public void onEventBackgroundThread(KeyTypePair result) {
		if (feedItem != null && feed != null && feed.getUser() != null && feed.getUser().getUid() == result.key
				&& feed.getUser().getRelation() != result.type) {
			feed.getUser().setRelation(result.type);
			feedItem.post(new FollowButtonTask(this));
		}
	}

	private void initEmojiHelper(View view) {
		EmojiContainer emojiContainer = new EmojiContainer(getActivity(), this, this);
		emojiHelper = new EmojiKeyboardSwitcher(getActivity());
		// Binds the emoji panel and keyboard switching to the root, container and emotion views;
		// the last argument is an offset equal to the navigation bar height.
		emojiHelper.bindWithOffset((GetkeyboardHeightViewExt) view.findViewById(R.id.layRoot),
				view.findViewById(R.id.layContainer), (ViewGroup) view.findViewById(R.id.layEmotion),
				commentInput, emojiButton, null,
				activity.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
		emojiHelper.addEmojiContainer(emojiContainer);
	}

	private void restoreFromArguments() {
		Bundle args = getArguments();
		if (args != null) {
			feedStatus = args.getInt(ARG_FEED_STATUS);
			Logger.log("========initStatus:" + args);
			if (feed == null)
				feed = (FeedItem) args.getSerializable(ARG_FEED);
			// Posting delays focusing the input until the view is laid out.
			if ((feedStatus & STATE_INPUT) != 0 && emojiHelper != null) {
				commentInput.post(new FeedAdapterTask(this));
			}
			// Saves the first child's top so the scroll position can be restored after the adapter
			// is swapped; 0 means no adjustment.
			View view = commentList.getChildAt(0);
			int top = (view == null) ? 0 : view.getTop();
			// The vote bit wins over everything else: feedStatus 3 opens the likes tab, and its
			// comment bit only affects the scroll in onSuccess.
			if ((feedStatus & STATE_VOTE) != 0) {
				tabMode = ApiAction.SHOW_GET_LIKE;
				commentList.setAdapter(likeAdapter);
				if (top != 0)
					commentList.setSelectionFromTop(0, top);
				commentList.setOnItemClickListener(likeItemClickListener);
				currentAdapter = likeAdapter;
			} else {
				commentList.setAdapter(commentAdapter);
				if (top != 0)
					commentList.setSelectionFromTop(0, top);
				commentList.setOnItemClickListener(commentItemClickListener);
				currentAdapter = commentAdapter;
			}
			if (feed != null)
				feedItem.setFollowButtonData(feed.getUser());
			replyName = args.getString(ARG_REPLY_USER);
			replyUid = args.getLong(ARG_REPLY_UID);
			// The reply hint needs both a name and a nonzero uid; with only one of them, sending
			// falls back to the uid check in onClick.
			if (!TextUtils.isEmpty(replyName) && replyUid != 0) {
				commentInput.setHint("回复:" + replyName);
			}
			String atName = args.getString(ARG_AT);
			if (!TextUtils.isEmpty(atName)) {
				// Prefills "@name " with a trailing space and moves the cursor to the end so
				// typing continues after the mention.
				commentInput.setText(String.format("@%s ", atName));
				commentInput.setSelection(commentInput.getText().length());
			}
		}
		if (feed != null) {
			feedItem.setData(feed);
			// The first load uses the stored cursor, which is still 0 here, so the first response
			// clears and fills the chosen adapter.
			if (tabMode == ApiAction.SHOW_GET_COMMENTS)
				loadTab(tabMode, commentsCursor);
			else if (tabMode == ApiAction.SHOW_GET_LIKE)
				loadTab(tabMode, likesCursor);
			// Passes the feed's getCategory value, the same counter that onClick raises on each
			// send and showCommentError lowers on failure.
			likeAdapter.setCommentCount(feed.getCategory());
		}
		// Starts the refresh indicator after layout; onSuccess or finishLoading stops it.
		refreshLayout.post(new RefreshStartTask(this));
	}

	private void loadComments(long cursor) {
		// Skipped while a comment request is in flight or no feed is loaded. Storing the cursor
		// here lets onSuccess tell a first page (0) from a later one.
		if (!loadingComments && feed != null) {
			loadingComments = true;
			commentsCursor = cursor;
			commentsTask = new CommentListRequest(this, feed.getTimestamp(), commentsCursor);
			commentsTask.addToQueue();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels in-flight list requests so their callbacks do not reach a destroyed fragment.
		if (commentsTask != null)
			commentsTask.cancelRequest();
		if (likesTask != null)
			likesTask.cancelRequest();
		feed = null;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onSuccess(ApiAction url, ApiResult result) {
		switch (url) {
			case SHOW_GET_COMMENTS: {
				loadingComments = false;
				if (result != null) {
					if (result.code == 200) {
						// A cursor of 0 means a first page or a refresh, so the old rows are
						// dropped; later pages are appended.
						if (commentsCursor == 0)
							commentAdapter.clear();
						CommentList commentList = (CommentList) result.data;
						commentAdapter.addAll(commentList.getComments());

						// The response id becomes the next page cursor; -1 makes updateFooter hide
						// load-more.
						commentsCursor = commentList.getId();
						commentAdapter.notifyDataSetChanged();
					} else {
						activity.showTipDialog(R.drawable.popover_error, result.message);
					}
				}
				// The footer and spinner are updated even when the result is null or an error.
				updateFooter(commentsCursor);
				refreshLayout.setRefreshing(false);
			}
				break;
			case SHOW_GET_LIKE: {
				loadingLikes = false;
				if (result != null) {
					if (result.code == 200) {
						if (likesCursor == 0)
							likeAdapter.clear();
						ActivityList activityList = (ActivityList) result.data;
						likeAdapter.addAll(activityList.getItems());
						likesCursor = activityList.getId();
						likeAdapter.notifyDataSetChanged();
					} else {
						activity.showTipDialog(R.drawable.popover_error, result.message);
					}
				}
				updateFooter(likesCursor);
				refreshLayout.setRefreshing(false);
			}
				break;
			// Codes 200 and 201 both count as success, and url.code is read as the key that
			// addPendingComment returned for this send.
			case SHOW_COMMENT:
				if (result.code != 200 && result.code != 201) {
					showCommentError(url, result.message);
				} else {
					// Position 0 is the header, so position 1 is the comment that was just
					// inserted at the top of the adapter.
					commentList.smoothScrollToPosition(1);
					if (feed != null) {
						feed.setCategory(feed.getCategory());
						feedItem.setData(feed);
					}
					updateFooter(commentsCursor);
					CommentItem comment = pendingComments.get(Integer.valueOf(url.code));
					if (comment != null)
						comment.putExtra("status", 0);
					commentAdapter.notifyDataSetChanged();
				}
				break;
		}
		// The comment bit is one-shot: XOR clears it because it is known to be set, and the scroll
		// task runs 500 ms later after the first response of any kind.
		if ((feedStatus & STATE_COMMENT) != 0) {
			feedStatus ^= STATE_COMMENT;
			commentList.postDelayed(new FeedScrollTask(this), 500);
		}
	}

	/**
	 * Reverses the +1 that onClick applied to the feed counter and marks the pending comment as
	 * failed (status 1).
	 */
	private void showCommentError(ApiAction url, String message) {
		showTipText(R.drawable.popover_error, message);
		if (feed != null) {
			feed.setCategory(feed.getCategory() - 1);
		}
		CommentItem comment = pendingComments.get(Integer.valueOf(url.code));
		if (comment != null)
			comment.putExtra("status", 1);
		commentAdapter.notifyDataSetChanged();
	}

	private void sendReply(long affairId, long fromUid, long toUid, String toUserName, String content) {
		// The pending code travels with the request so onSuccess or onFailure can find this
		// comment again.
		int code = addPendingComment(affairId, fromUid, toUid, toUserName, content);
		new ShowCommentRequest(affairId, fromUid, toUid, content, code, this).addToQueue();
	}

	private int addPendingComment(long affairId, long fromUid, long toUid, String toUserName, String content) {
		CommentItem comment = new CommentItem();
		// The object's hashCode is the key shared by pendingComments and the request.
		int code = comment.hashCode();
		comment.putExtra("status", 0);
		comment.setContent(content);
		comment.setUid(UserSession.getUser().getUid());
		comment.setPid(affairId);
		comment.setToUid(toUid);
		comment.setPuid(fromUid);
		comment.setCreateTime(System.currentTimeMillis());
		comment.setUserInfo(UserSession.getUser());
		comment.setCounts(atUserIds);
		if (!TextUtils.isEmpty(toUserName)) {
			User toUser = new User();
			toUser.setUid(toUid);
			toUser.setNickname(toUserName);
			comment.setToUserInfo(toUser);
		}
		pendingComments.put(Integer.valueOf(code), comment);
		// Inserted at index 0 so the new comment appears at the top before the server replies.
		commentAdapter.insert(comment, 0);
		commentAdapter.notifyDataSetChanged();
		return code;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_AT:
				if (resultCode == Activity.RESULT_OK) {
					String username = data.getStringExtra("result_username");
					long userid = data.getLongExtra("result_userid", 0);
					// Both a name and a nonzero id are required; only then is the mention inserted
					// and the name recorded in atUserIds for later comments.
					if (!TextUtils.isEmpty(username) && userid != 0) {
						commentInput.a(username);
						commentInput.setSelection(commentInput.getText().length());
						atUserIds.put(username, userid);
					}
				}
				break;
		}
	}

	private void sendComment(long affairId, long fromUid, String content) {
		int code = addPendingComment(affairId, fromUid, 0, null, content);
		// A plain comment sends -1 as the target uid, while the local pending comment keeps 0.
		ShowCommentRequest task = new ShowCommentRequest(affairId, fromUid, -1, content, code, this);
		task.addToQueue();
	}

	private void updateFooter(long cursor) {
		// -1 disables load-more; any other cursor leaves it enabled.
		if (cursor == -1)
			commentList.setFootViewAddMore(false, false);
		else
			commentList.setFootViewAddMore(true, false);
		// The empty image shows only when paging has ended and the visible adapter has no rows;
		// for example, cursor -1 with 0 comments shows it, and cursor -1 with 3 comments hides it.
		if (cursor == -1 && currentAdapter.getCount() == 0) {
			commentList.setEmptyFooterVisible(true);
			commentList.setEmptyFooterImage(R.drawable.icon_feed_empty, R.string.absolutely_empty);
		} else
			commentList.setEmptyFooterVisible(false);
	}

	@Override
	public void onFailure(ApiAction url, VolleyError result) {
		switch (url) {
			case SHOW_GET_COMMENTS:
				loadingComments = false;
				finishLoading();
				break;
			case SHOW_GET_LIKE:
				loadingLikes = false;
				finishLoading();
				break;
			case SHOW_COMMENT:
				showCommentError(url, activity.getResources().getString(R.string.network_err));
				break;
		}
	}

	/**
	 * Used on list request failure: stops the spinner and resets the footer without changing the
	 * cursor, so onLoadMore can retry from the same page.
	 */
	private void finishLoading() {
		refreshLayout.setRefreshing(false);
		commentList.setFootViewAddMore(false, true);
	}

	@Override
	public void onRefresh() {
		// Reloads the current tab from cursor 0 and also re-fetches the feed itself; the feed
		// reply goes to likesCallback.
		loadTab(tabMode, 0);
		loadFeedDetail();
	}

	private void loadFeedDetail() {
		if (feed != null) {
			new ShowPicInfoRequest(feed.getTimestamp(), likesCallback).addToQueue();
		}
	}

	private void loadTab(ApiAction loadType, long cursor) {
		// Sets tabMode before dispatching, so a later onLoadMore continues the tab loaded here.
		this.tabMode = loadType;
		switch (tabMode) {
			case SHOW_GET_COMMENTS:
				loadComments(cursor);
				break;
			case SHOW_GET_LIKE:
				loadLikes(cursor);
				break;
		}
	}

	private void loadLikes(long cursor) {
		if (!loadingLikes && feed != null) {
			loadingLikes = true;
			likesCursor = cursor;
			likesTask = new LikeListRequest(this, feed.getTimestamp(), likesCursor);
			likesTask.addToQueue();
		}
	}

	@Override
	public void onLoadMore() {
		// Continues from the cursor saved by the last response of the current tab.
		switch (tabMode) {
			case SHOW_GET_COMMENTS:
				loadTab(tabMode, commentsCursor);
				break;
			case SHOW_GET_LIKE:
				loadTab(tabMode, likesCursor);
				break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.feed_detail_emojbtn:
				emojiHelper.toggleEmojiPanel();
				break;
			case R.id.feed_detail_comment_at:
				startActivityForResult(new Intent(activity, AtSelectUserActivity.class), REQUEST_AT);
				break;
			case R.id.feed_detail_send_comment:
				String content = commentInput.getText().toString().trim();
				// Whitespace-only input is rejected after trimming, and the field is cleared.
				if (TextUtils.isEmpty(content)) {
					showTipText("不能发送空内容");
					commentInput.setText("");
					break;
				}
				if (!(feed == null || feed.getUser() == null || TextUtils.isEmpty(content))) {
					// A nonzero replyUid, set from arguments or through setReplyUid, turns the
					// send into a reply.
					if (replyUid != 0)
						sendReply(feed.getTimestamp(), feed.getUser().getUid(), replyUid, replyName, content);
					else
						sendComment(feed.getTimestamp(), feed.getUser().getUid(), content);
					commentInput.setText("");
					// Raises the counter at once; showCommentError lowers it again if the send
					// fails.
					feed.setCategory(feed.getCategory() + 1);
				}
				// The panel and keyboard close, and the reply target is cleared, even when nothing
				// was sent.
				emojiHelper.hidePanel(false);
				emojiHelper.hideKeyboard(commentInput);
				replyCommentId = replyUid = 0;
				break;
			case R.id.title_left_btn:
				activity.finish();
				break;
			case R.id.feed_list_comment_btn:
				openCommentInput();
				break;
			case R.id.feed_likeusers_count_tv:
				showLikesTab();
				break;
		}
	}

	@Override
	public boolean onTap(View v, float x, float y) {
		// Returns false when detached; otherwise returns whether the soft keyboard was actually
		// hidden.
		if (getActivity() == null)
			return false;
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
	}

	/**
	 * Swaps to the likes adapter and keeps the current scroll offset. It loads again only if the
	 * list is empty and has not already reached the end (-1), resetting the cursor to 0 first.
	 */
	private void showLikesTab() {
		currentAdapter = likeAdapter;
		View view = commentList.getChildAt(0);
		int top = (view == null) ? 0 : view.getTop();
		commentList.setAdapter(likeAdapter);
		commentList.setSelectionFromTop(0, top);
		tabMode = ApiAction.SHOW_GET_LIKE;
		commentList.setOnItemClickListener(likeItemClickListener);
		if (likeAdapter.getCount() == 0 && likesCursor != -1) {
			likesCursor = 0;
			loadTab(tabMode, likesCursor);
		}
		updateFooter(likesCursor);
	}

	/**
	 * Mirrors showLikesTab for the comments adapter, cursor and item-click listener.
	 */
	private void showCommentsList() {
		currentAdapter = commentAdapter;
		View view = commentList.getChildAt(0);
		int top = (view == null) ? 0 : view.getTop();
		commentList.setAdapter(commentAdapter);
		commentList.setSelectionFromTop(0, top);
		tabMode = ApiAction.SHOW_GET_COMMENTS;
		commentList.setOnItemClickListener(commentItemClickListener);
		if (commentAdapter.getCount() == 0 && commentsCursor != -1) {
			commentsCursor = 0;
			loadTab(tabMode, commentsCursor);
		}
		updateFooter(commentsCursor);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiContainer.a(commentInput);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiContainer.a(commentInput, emojicon);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// typing '@' opens the user picker
		if (s.length() > 0 && (s.charAt(s.length() - 1) == '@')) {
			// count > 0 limits this to insertions, so a deletion that leaves '@' as the last
			// character does not open the picker.
			if (atButton != null && count > 0)
				atButton.performClick();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Closes both the emoji panel and the keyboard; it does nothing before onViewCreated has set
	 * these fields.
	 */
	public void resetInputPanel() {
		if (emojiHelper != null && commentInput != null) {
			emojiHelper.hidePanel(false);
			emojiHelper.hideKeyboard(commentInput);
		}
	}

	public void openCommentInput() {
		if (commentInput != null && emojiHelper != null) {
			// Focus is posted so it happens after any pending layout; nothing happens before the
			// views exist.
			commentInput.post(new FeedFocusTask(this));
		}
	}

	/**
	 * Estimates pixels scrolled as the first row's hidden part, plus the list's measured height
	 * once that row is past index 0, plus index times that row's height. For example, index 2, top
	 * -30, row height 100 and list height 800 give 30 + 800 + 200 = 1030.
	 */
	public int getScrollOffset() {
		View c = commentList.getChildAt(0); // first visible row
		int offset = 0;
		if (c != null) {
			int index = commentList.getFirstVisiblePosition();
			int tempY = c.getTop();

			offset += -tempY;
			offset += index >= 1 ? commentList.getMeasuredHeight() : 0;

			offset += index * c.getHeight();
		}
		return offset;
	}

	private void setupScrollListener() {
		// Skipped when the fragment is not attached to an activity.
		if (activity == null)
			return;
		final int threshold = activity.getResources().getDimensionPixelSize(R.dimen.header_pager_height)
				- activity.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
		commentList.setOnScrollListener(new FeedDetailScrollListener(this));
	}

	// Accessors used by the listener classes
	public static FeedItem getFeed(FeedDetailFragment fragment) {
		return fragment.feed;
	}

	public static FeedItemView getFeedItem(FeedDetailFragment fragment) {
		return fragment.feedItem;
	}

	public static BaseActivity getHostActivity(FeedDetailFragment fragment) {
		return fragment.activity;
	}

	public static CommentListAdapter getCommentAdapter(FeedDetailFragment fragment) {
		return fragment.commentAdapter;
	}

	public static GuangquanListView getCommentList(FeedDetailFragment fragment) {
		return fragment.commentList;
	}

	public static EmojiconEditText getCommentInput(FeedDetailFragment fragment) {
		return fragment.commentInput;
	}

	public static EmojiKeyboardSwitcher getEmojiHelper(FeedDetailFragment fragment) {
		return fragment.emojiHelper;
	}

	public static ApiCallback<ApiResult> getCommentsCallback(FeedDetailFragment fragment) {
		return fragment.commentsCallback;
	}

	public static PullToRefreshView getRefreshLayout(FeedDetailFragment fragment) {
		return fragment.refreshLayout;
	}

	public static long getReplyUid(FeedDetailFragment fragment) {
		return fragment.replyUid;
	}

	/**
	 * A nonzero uid makes the next send in onClick a reply, and onClick resets it to 0 afterwards.
	 */
	public static void setReplyUid(FeedDetailFragment fragment, long uid) {
		fragment.replyUid = uid;
	}

	public static void setReplyName(FeedDetailFragment fragment, String name) {
		fragment.replyName = name;
	}

	public static long getReplyCommentId(FeedDetailFragment fragment) {
		return fragment.replyCommentId;
	}

	public static void setReplyCommentId(FeedDetailFragment fragment, long id) {
		fragment.replyCommentId = id;
	}

	/**
	 * Gives outside classes access to the private showCommentsList.
	 */
	public static void showCommentsTab(FeedDetailFragment fragment) {
		fragment.showCommentsList();
	}
}
