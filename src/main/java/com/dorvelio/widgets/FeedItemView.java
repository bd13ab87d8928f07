/*
 * Renders one feed post as a compound view: the constructor inflates a fixed layout and caches its
 * child views once, then setData fills them from a FeedItem and keeps that item in the feed field
 * for the click handlers. The view is its own listener for like, share, avatar, greeting,
 * comment-all and sticker taps, which it tells apart by view id, and it also receives mention taps
 * from the title and taps on the main image. Sticker overlays are placed by updateStickers,
 * reached through the static setStickers, and depend on the content image already having a width.
 * Like taps change the shared FeedItem in place and redraw the like area from it.
 */
package com.dorvelio.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.TrendStickersActivity;
import com.dorvelio.fragments.FeedDetailFragment;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.CircleProgressDrawable;
import unnamed.CommentItem;
import unnamed.DateFormatter;
import unnamed.FeedItem;
import unnamed.FeedItemClickListener;
import unnamed.FeedItemUpdateRunnable;
import unnamed.Mention;
import unnamed.ScreenUtils;
import unnamed.ShareDialog;
import unnamed.TrendSticker;
import unnamed.UriUtil;
import unnamed.User;
import unnamed.UserSession;

/**
 * Implementing the three listener interfaces lets one instance handle view clicks by id, title
 * mentions by name and image taps by coordinates.
 */
public class FeedItemView extends RelativeLayout implements View.OnClickListener,
		EmojiconTextView.OnUserClickListener, AspectRatioImageView.OnTapListener {

	/**
	 * Read from styled attribute index 2 and fixed for the view's life; when false the comment
	 * rows stay gone and setData never fills them.
	 */
	private final boolean showComments;
	/**
	 * Read from styled attribute index 0, with its own initial false as the default.
	 */
	private boolean compact;

	private EmojiconTextView titleText;
	private TextView locationText;
	private SimpleDraweeView userAvatar;
	private AspectRatioImageView contentImage;
	private OfficialLevelView officialLevel;
	private TextView userName;
	private TextView timeAgoText;
	private ImageView likeHeart;
	private LinearLayout likeButton;
	private RelativeLayout commentButton;
	private TextView likedCountText;

	private FollowView followView;

	private LinearLayout likeUsersLayout;
	private RecyclerView tagList;
	/**
	 * A field initializer can call getContext() here because it runs after the RelativeLayout
	 * super constructor has stored the context.
	 */
	private TagAdapter tagAdapter = new TagAdapter(getContext());
	/**
	 * Filled in initViews with every SimpleDraweeView child of likeUsersLayout, in child order;
	 * updateLikeUsers never fills the last slot.
	 */
	private List<SimpleDraweeView> likeAvatars = new ArrayList<>();
	private AspectRationRelativeLayout imageParent;

	private LikesView likesView;
	/**
	 * Integer count of 160dp columns that fit in the screen width minus 20dp; for example 1080px
	 * at density 3 gives (1080-60)/480 = 2, since integer division drops the .125.
	 */
	private int aspectThreshold;

	private Drawable likedDrawable;
	private Drawable unlikedDrawable;

	/**
	 * Item last passed to setData; the share, avatar and greeting branches of onClick read it
	 * directly, so setData must run before those views can be tapped.
	 */
	private FeedItem feed;

	private ShareDialog shareHelper;

	private View shareButton;

	private TextView shareText;

	private View likeUsersContainer;

	private View likeUsersHeart;

	private View dividerLine;

	private ImageView userHiIcon;

	private LinearLayout commentsLayout;

	/**
	 * Holds the three comment rows in layout order; updateComments fills them by index.
	 */
	private List<LinearLayout> commentViews = new ArrayList<>(3);

	private TextView commentAllButton;

	private View stickerContainer;

	/**
	 * Holds the three sticker slots in layout order; updateStickers and onClick both assume
	 * exactly three.
	 */
	private List<SimpleDraweeView> stickerViews = new ArrayList<>(3);

	/**
	 * One shared listener, built around this view, is attached to every like avatar; each avatar's
	 * tag holds the Mention it shows.
	 */
	private View.OnClickListener avatarClickListener = new FeedItemClickListener(this);

	/**
	 * Static entry point to the private updateStickers, so sticker layout can be triggered from
	 * outside the class once the image has been measured.
	 */
	public static void setStickers(FeedItemView feedItemView, FeedItem item) {
		feedItemView.updateStickers(item);
	}

	public FeedItemView(Context context) {
		this(context,null);
	}

	public FeedItemView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * defStyleAttr is not passed on; the super call always gets 0. Attributes are read by raw
	 * index 0, 1 and 2, so they rely on the order of the FeedItemView styleable, and
	 * allowImageListener, declared further down, is set here before initViews reads it.
	 */
	public FeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, 0);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedItemView);
		compact = a.getBoolean(0, compact);
		showComments = a.getBoolean(2, false);
		allowImageListener = a.getBoolean(1, true);
		a.recycle();


		initViews();

	}


	/**
	 * The host context must be a BaseActivity because of the cast in the first line. Looks up
	 * every child once, builds the avatar, comment and sticker lists, attaches listeners and
	 * computes the aspect threshold.
	 */
	private void initViews() {
		shareHelper = ShareDialog.getInstance((BaseActivity) getContext());
		likedDrawable = getContext().getResources().getDrawable(R.drawable.feed_icon_like_highlighted);
		unlikedDrawable = getContext().getResources().getDrawable(R.drawable.feed_icon_like);

		LayoutInflater.from(getContext()).inflate(R.layout.item_feed, this, true);
		userAvatar = (SimpleDraweeView) findViewById(R.id.feed_list_user_image);
		contentImage = (AspectRatioImageView) findViewById(R.id.feed_list_image_content);
		userName = (TextView) findViewById(R.id.feed_list_user_name);
		officialLevel = (OfficialLevelView)findViewById(R.id.item_official_level);
		shareButton = findViewById(R.id.feed_list_share);
		shareText = (TextView)findViewById(R.id.feed_tv_share);
		timeAgoText = (TextView) findViewById(R.id.feed_list_time_ago);
		titleText = (EmojiconTextView) findViewById(R.id.feed_list_title);
		commentButton = (RelativeLayout) findViewById(R.id.feed_list_comment_btn);
		likeUsersHeart = findViewById(R.id.feed_likeusers_heart);
		likeButton = (LinearLayout) findViewById(R.id.feed_list_like_btn);
		locationText = (TextView) findViewById(R.id.feed_list_loc);
		likeHeart = (ImageView) findViewById(R.id.feed_list_like_heart);
		// The image tap listener is registered only when attribute index 1 is false; with the
		// default true, onTap is never wired for this view.
		if (!allowImageListener) {
			contentImage.setListener(this);
		}
		userHiIcon = (ImageView) findViewById (R.id.feed_list_user_hi);

		followView = (FollowView) findViewById(R.id.feed_list_follow);

		tagList = (RecyclerView) findViewById(R.id.feed_tag_list);
		likeUsersLayout = (LinearLayout) findViewById(R.id.feed_likeusers_layout);
		likeUsersContainer = findViewById(R.id.feed_likeusers_container);
		dividerLine = findViewById(R.id.feed_list_line);
		imageParent = (AspectRationRelativeLayout) findViewById(R.id.feed_list_image_parent);

		commentsLayout = (LinearLayout) findViewById(R.id.item_feed_comments_layout);
		LinearLayout commentView1 = (LinearLayout) findViewById(R.id.item_feed_comment1);
		LinearLayout commentView2 = (LinearLayout) findViewById(R.id.item_feed_comment2);
		LinearLayout commentView3 = (LinearLayout) findViewById(R.id.item_feed_comment3);
		commentAllButton = (TextView) findViewById(R.id.item_feed_comment_all);
		commentViews.add(commentView1);
		commentViews.add(commentView2);
		commentViews.add(commentView3);
		commentsLayout.setVisibility(showComments ? VISIBLE : GONE);

		// One pass over the same container collects both the avatar views and the count text; if
		// it held several TextViews, the last one would become likedCountText.
		int childCount = likeUsersLayout.getChildCount();
		for (int i=0;i<childCount;i++) {
			View v = likeUsersLayout.getChildAt(i);
			if (v  instanceof  SimpleDraweeView) {
				likeAvatars.add((SimpleDraweeView) v);
				v.setOnClickListener(avatarClickListener);
			}
			if (v instanceof TextView) likedCountText = (TextView) v;
		}

		tagList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

		tagList.setAdapter(tagAdapter);

		// Content images fade in over 200ms, show a flat colour placeholder and draw a circular
		// progress indicator while loading.
		GenericDraweeHierarchyBuilder builder =
				new GenericDraweeHierarchyBuilder(getResources());
		GenericDraweeHierarchy hierarchy = builder
				.setFadeDuration(200)
				.setPlaceholderImage(new ColorDrawable(0xF2F2F2))
				.setProgressBarImage(new CircleProgressDrawable())
				.build();

		contentImage.setHierarchy(hierarchy);
		likeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		userAvatar.setOnClickListener(this);
		userHiIcon.setOnClickListener(this);
		titleText.setOnUserClick(this);
		commentAllButton.setOnClickListener(this);

		stickerContainer = findViewById(R.id.feed_list_sticker_content);
		SimpleDraweeView sticker1 = (SimpleDraweeView) findViewById(R.id.feed_list_sticker_img1);
		SimpleDraweeView sticker2 = (SimpleDraweeView) findViewById(R.id.feed_list_sticker_img2);
		SimpleDraweeView sticker3 = (SimpleDraweeView) findViewById(R.id.feed_list_sticker_img3);

		sticker1.setOnClickListener(this);
		sticker2.setOnClickListener(this);
		sticker3.setOnClickListener(this);


		stickerViews.add(sticker1);
		stickerViews.add(sticker2);
		stickerViews.add(sticker3);
		aspectThreshold = ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(),20))/ ScreenUtils.dpToPx(getContext(),160));
	}

	public void setFollowButtonData(User newUser) {
		if (newUser != null) {
			followView.setData(newUser);
		}
	}

	/**
	 * item must be non-null and UserSession.getUser() must return a user. The tags are set first
	 * so listeners attached from outside can read the current item from the tapped view.
	 */
	public void setData(FeedItem item) {
		feed = item;

		commentButton.setTag(item);
		findViewById(R.id.feed_likeusers_count_tv).setTag(item);
		likeUsersHeart.setTag(item);
		likedCountText.setTag(item);
		contentImage.setTag(item);
		// The visible like count comes from getShareCount, the same counter onClick increments on
		// every like tap.
		likedCountText.setText(String.valueOf(item.getShareCount()));
		if (TextUtils.isEmpty(item.getCover())) {
			locationText.setVisibility(GONE);
		} else {
			locationText.setVisibility(VISIBLE);
		}
		locationText.setText(item.getCover());

		if (TextUtils.isEmpty(item.getTitle())) {
			titleText.setVisibility(GONE);
		} else {
			titleText.setVisibility(VISIBLE);
			titleText.setText(item.getTitle());
		}

		timeAgoText.setText(DateFormatter.formatTimeAgo(item.getCreateTime()));

		// The ratio is status divided by viewCount. With 1080 and 720 it is 1.5, and 1.5 <
		// threshold 2 passes (1.5, 1). With 2000 and 500 it is 4 ≥ 2, so it is inverted to 0.25
		// and passed with 0.
		float mRatio = ((float) item.getStatus() / (float) item.getViewCount());
		if (mRatio < aspectThreshold) {
			imageParent.setAspectRatio(mRatio, 1);
			contentImage.setAspectRatio(mRatio, 1);
		} else {
			mRatio = (float) item.getViewCount() / (float) item.getStatus();
			imageParent.setAspectRatio(mRatio, 0);
			contentImage.setAspectRatio(mRatio, 0);
		}
		contentImage.setImageURI(item.getLargePicUrl());
		if (item.getUser() != null) {
			userName.setText(item.getUser().getNickname());
			userAvatar.setImageURI(item.getUser().getAvatarSmall());
			User user = item.getUser();
			if (user != null) {
				// Level 9 gets a red name and the official tag. Every other level gets a grey name
				// and a level badge from the score clamped to at least 1, so 0 or -3 both show 1.
				if (user.getLevel() == 9) {
					userName.setTextColor(getResources().getColor(R.color.color_ffff3c3c));
					officialLevel.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
				} else {
					userName.setTextColor(getResources().getColor(R.color.color_333333));
					int score = user.getScore() < 1 ? 1:user.getScore();
					officialLevel.setLevel(score);
				}
			}
		}

		// On the viewer's own post the follow and greeting views are hidden and the share button
		// turns into "more". The else branch restores the greeting icon and the share styling.
		if (item.getOwnerId() == UserSession.getUser().getUid()) {
			followView.setVisibility(GONE);
			userHiIcon.setVisibility(GONE);
			shareText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_icon_more, 0, 0, 0);
			shareText.setText(R.string.more);
		} else {
			shareText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_icon_share, 0, 0, 0);
			shareText.setText(R.string.feed_descript_share);
			userHiIcon.setVisibility(VISIBLE);
		}


		// Visibility is decided from the raw getTags string, but the adapter is filled from
		// getTagList.
		if (TextUtils.isEmpty(item.getTags())) {
			tagList.setVisibility(GONE);
		} else {
			tagList.setVisibility(VISIBLE);
			tagAdapter.setTags(item.getTagList());
		}

		updateLikeIcon(item);

		likeButton.setTag(item);
		// A null likes list returns early and leaves the container as the previous item left it.
		updateLikeUsers(item.getLikes());
		if (showComments) {
			commentAllButton.setText(String.format("查看全部%s条评论",feed.getCategory()));
			updateComments(item.getComments());
		}

		// The runnable goes onto the view's UI-thread queue and runs after setData returns, not
		// inside it.
		post(new FeedItemUpdateRunnable(this,item));
		// The divider stays only if the title, tags, like users or comments are visible. It reads
		// visibilities set above, so this check must stay last.
		if (titleText.getVisibility()!=VISIBLE && tagList.getVisibility() != VISIBLE && likeUsersContainer.getVisibility() != VISIBLE
				&& commentsLayout.getVisibility() !=VISIBLE) {
			dividerLine.setVisibility(GONE);
		} else {
			dividerLine.setVisibility(VISIBLE);
		}

	}

	/**
	 * Must run after the content image is laid out: before that getWidth() is 0, the scale becomes
	 * 0 and the stickers shrink to nothing.
	 */
	private void updateStickers(FeedItem item) {
		if (item.getImages()!=null && item.getImages().size()>0) {
			stickerContainer.setVisibility(VISIBLE);
		} else {
			stickerContainer.setVisibility(GONE);
		}
		if (stickerContainer.getVisibility() == VISIBLE) {
			// All three slots are hidden first, so slots beyond the current sticker count stay
			// hidden when views are reused.
			for (int i=0;i<3;i++) {
				stickerViews.get(i).setVisibility(GONE);
			}
			// Sticker coordinates are scaled by displayed width over item.getStatus(). For example
			// 1080 / 2160 = 0.5, and with pivot (0,0) a sticker at x=400 lands at 200px from the
			// left edge.
			float scale = (float)contentImage.getWidth() / (float)item.getStatus();
			stickerContainer.setPivotX(0);
			stickerContainer.setPivotY(0);
			stickerContainer.setScaleX(scale);
			stickerContainer.setScaleY(scale);
			List<TrendSticker> sticker = item.getImages();
			if (sticker.size() > 0) {
				// At most three stickers are shown because there are only three slots.
				int size = Math.min(3, sticker.size());
				for (int i = 0; i < size; i++) {
					TrendSticker trendSticker = sticker.get(i);
					int w = (int) trendSticker.getWidth();
					int h = (int) trendSticker.getHeight();
					int rotateY = 0;
					boolean mirrored = false;
					// 宽高同为负数表示贴纸被翻转
					if (w < 0 && h < 0) {
						mirrored = true;
						rotateY = 180;
					}
					w = Math.abs(w);
					h = Math.abs(h);
					SimpleDraweeView view = stickerViews.get(i);
					view.setVisibility(VISIBLE);
					view.getLayoutParams().width = w;
					view.getLayoutParams().height = h;
					view.requestLayout();
					// The translation centres the view on the sticker point: x=400 with w=100
					// gives 350.
					view.setTranslationX((float) (trendSticker.getX() - w / 2.0F));
					view.setTranslationY((float) (trendSticker.getY() - h / 2.0F));
					// Mirrored stickers also get rotationY 180, so their angle is negated to keep
					// the visible turn direction.
					view.setRotation((mirrored ? -1f : 1f) * (float) trendSticker.getAngle());
					view.setRotationY(rotateY);
					// Passing the old controller lets Fresco reuse it when the slot is rebound.
					DraweeController draweeController =
							Fresco.newDraweeControllerBuilder()
									.setAutoPlayAnimations(true)
									.setOldController(view.getController())
									.setUri(UriUtil.parseUri(trendSticker.getUrl()))
									.build();
					view.setController(draweeController);
					// The sticker id stored as the tag is what the sticker branch of onClick
					// checks for a Long.
					view.setTag(trendSticker.getId());
				}

			}
		}
	}

	/**
	 * Fills up to three rows. A null or empty list hides the whole block. A comment without user
	 * info keeps its row hidden but still uses one of the three slots, so [A, B without user, C,
	 * D] shows rows 1 and 3.
	 */
	private void updateComments(List<CommentItem> comments) {
		if (comments == null || comments.size() == 0) {
			commentsLayout.setVisibility(GONE);
			return;
		}
		commentsLayout.setVisibility(VISIBLE);
		int count = Math.min(comments.size(), commentViews.size());

		for (View v: commentViews) v.setVisibility(GONE);

		for (int i=0; i<count; i++) {
			LinearLayout v = commentViews.get(i);
			CommentItem comment = comments.get(i);
			if (comment.getUserInfo() == null) continue;
			v.setVisibility(VISIBLE);
			// Each row layout must have the name at child 0 and the content at child 1.
			TextView username = (TextView) v.getChildAt(0);
			TextView content = (TextView) v.getChildAt(1);
			username.setText(comment.getUserInfo().getNickname()+":");
			content.setText(comment.getContent());
		}
	}

	/**
	 * One avatar slot is always left unused. With 6 slots and 8 likers, 5 are shown and slot 6 is
	 * hidden; with 2 likers, slots 3 to 6 are hidden.
	 */
	private void updateLikeUsers(List<Mention> likeUsers) {
		if (likeUsers == null) return;

		if (likeUsers.size() == 0) {
			likeUsersContainer.setVisibility(GONE);
		} else {
			likeUsersContainer.setVisibility(VISIBLE);
			int avatarValidCount = likeAvatars.size() - 1;
			int count = Math.min(likeUsers.size(),avatarValidCount);
			for (int i=0;i<count;i++) {
				Mention user = likeUsers.get(i);
				SimpleDraweeView view = likeAvatars.get(i);
				view.setTag(user);
				view.setVisibility(VISIBLE);
				view.setImageURI(UriUtil.parseUri(user.getAvatarUrl()));
			}
			for (int i=count;i<likeAvatars.size();i++) {
				likeAvatars.get(i).setVisibility(GONE);
			}
		}

	}

	/**
	 * likeCount acts as a flag: any nonzero value shows the highlighted heart.
	 */
	private void updateLikeIcon(FeedItem likes) {
		likeHeart.setImageDrawable(likes.getLikeCount()!=0?likedDrawable:unlikedDrawable);
	}

	public void setFeedListCommentCountClickListener(OnClickListener listener) {
	}
	
	public void setFeedListLikedCountClickListener(OnClickListener listener) {
		if (likedCountText != null) {
			likedCountText.setOnClickListener(listener);
		}
	}
	
	public void setFeedLikeusersHeartClickListener(OnClickListener listener) {
		if (likeUsersHeart != null) {
			likeUsersHeart.setOnClickListener(listener);
		}
	}

	public void setOnCommentBtnClick(OnClickListener listener) {
		commentButton.setOnClickListener(listener);
	}
	
	public void setOnSuperPraiseViewClick(OnClickListener listener) {
		contentImage.setOnClickListener(listener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Does nothing until setLikesView has been called. The animation starts at the heart's
			// horizontal centre and top edge. The first like (likeCount 0) sets the flag, prepends
			// the current user to the item's own likes list and redraws the avatars; every tap,
			// first or not, adds one to the shown count.
			case R.id.feed_list_like_btn:
				FeedItem feed = (FeedItem) view.getTag();
				if (feed != null && this.feed != null && likesView != null) {
					int[] location = new int[2];
					View likeHeart = view.findViewById(R.id.feed_list_like_heart);
					likeHeart.getLocationInWindow(location);
					likesView.addLike(this.feed.getTimestamp(), this.feed.getOwnerId(),1, location[0]+likeHeart.getWidth()/2, location[1]);

					if (feed.getLikeCount() == 0) {
						feed.setLikeCount(1);
						this.likeHeart.setImageDrawable(likedDrawable);
						User curUser = UserSession.getUser();
						List<Mention> likedUsers = this.feed.getLikes();
						Mention curMention = new Mention();
						curMention.setNickname(curUser.getNickname());
						curMention.setAvatarUrl(curUser.getAvatar()+"@!s-s");
						curMention.setId(curUser.getUid());
						likedUsers.add(0, curMention);
						updateLikeUsers(likedUsers);
					}
					feed.setShareCount(feed.getShareCount()+1);
					likedCountText.setText(String.valueOf(feed.getShareCount()));

				}
				break;
			case R.id.feed_list_share:
				// The share dialog gets the host context cast to Activity, plus whether the post
				// has stickers.
				boolean hasSticker = this.feed.getImages() != null && this.feed.getImages().size()>0;
				shareHelper.share((Activity)getContext(), this.feed, hasSticker);
				break;
			case R.id.item_feed_comment_all:
				// The item comes from the comment button's tag, which setData sets, and is opened
				// as a one-element list.
				FeedItem feedItem = (FeedItem) commentButton.getTag();
				List<FeedItem> feedItems = new ArrayList<>(1);
				feedItems.add(feedItem);
				AppHelper.openFeedDetail(view.getContext(),
						feedItems, 2,0);
				break;
			case R.id.feed_list_user_image:
				if (this.feed.getUser() != null) {
					AppHelper.openUserDetail(getContext(), this.feed.getUser());
				}
				break;
			case R.id.feed_list_user_hi:
				User user = this.feed.getUser();
				if (user != null) {
					AppHelper.openChatWithRelation(view.getContext(), user.getUid(),
							user.getNickname(), 0, user.getRelation());
				}
				break;
			case R.id.feed_list_sticker_img1:
			case R.id.feed_list_sticker_img2:
			case R.id.feed_list_sticker_img3:
				// Opens the sticker screen with the tapped sticker's id, except inside
				// TrendStickersActivity itself, where the tap does nothing.
				if (view.getTag()!=null && view.getTag() instanceof Long) {
					if (!(getContext() instanceof TrendStickersActivity)) {
						Intent openStickerIntent = new Intent(getContext(), TrendStickersActivity.class);
						openStickerIntent.putExtra("sid",(Long)view.getTag());
						getContext().startActivity(openStickerIntent);
					}
				}
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Keeps its own copy of the tag strings and marks only the first tag with an icon.
	 */
	static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

		private ArrayList<String> tags;
		private final LayoutInflater inflater;
		private Drawable firstTagIcon;
		private Context context;

		public TagAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			tags = new ArrayList<>();
			firstTagIcon = context.getResources().getDrawable(R.drawable.release_tags_small);
			this.context = context;
		}

		@Override
		public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return createTagHolder(viewGroup, i);
		}

		@Override
		public void onBindViewHolder(TagViewHolder holder, final int position) {
			bindTagHolder(holder, position);
		}

		@Override
		public int getItemCount() {
			return tags.size();
		}

		public TagViewHolder createTagHolder(ViewGroup viewGroup, int i) {
			View v = inflater.inflate(R.layout.item_feed_tag,viewGroup, false);
			return new TagViewHolder(v);
		}

		/**
		 * Both branches set the drawable because holders are recycled; without clearing, a holder
		 * moved from position 0 would keep the icon.
		 */
		public void bindTagHolder(TagViewHolder tagViewHolder, int i) {
			String tag = tags.get(i);
			tagViewHolder.tagText.setText(tag);
			if (i == 0) {
				tagViewHolder.tagText.setCompoundDrawablesWithIntrinsicBounds(firstTagIcon, null, null, null);
			} else {
				tagViewHolder.tagText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		/**
		 * Copies into the adapter's own list, so the caller's list is not kept; tags must be
		 * non-null for addAll. The whole list is then redrawn.
		 */
		public void setTags(ArrayList<String> tags) {
			this.tags.clear();
			this.tags.addAll(tags);
			notifyDataSetChanged();
		}

		public class TagViewHolder extends RecyclerView.ViewHolder implements OnClickListener{

			TextView tagText;

			public TagViewHolder(View v) {
				super(v);
				tagText = (TextView) v.findViewById(R.id.item_tag_tv);
				tagText.setOnClickListener(this);
			}

			/**
			 * The tag opened is whatever text the tapped view is showing.
			 */
			@Override
			public void onClick(View view) {
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					String tag = tv.getText().toString();
					AppHelper.openTagsImages(context,tag);
				}
			}
		}
	}

	/**
	 * Set in the constructor from attribute index 1, default true, before initViews reads it.
	 */
	private boolean allowImageListener;
	/**
	 * Gets the first chance at image taps in onTap.
	 */
	private FeedDetailFragment imageClickFragment;

	/**
	 * Resolves a mention by looking up its name in feed.getCounts() to get a user id. A missing
	 * map or name shows the error message, and only when the host is a BaseActivity.
	 */
	@Override
	public void onUserClick(View view, String atName) {
		if (feed != null && feed.getCounts() != null) {
			Map<String, Long> atUsers = feed.getCounts();
			if (atUsers.get(atName) != null) {
				AppHelper.openUserDetailById(getContext(),atUsers.get(atName));
			} else {
				if (getContext() instanceof BaseActivity) ((BaseActivity)getContext()).showErrMsg(R.string.err_at);
			}
		} else {
			if (getContext() instanceof BaseActivity) ((BaseActivity)getContext()).showErrMsg(R.string.err_at);
		}

	}

	public void setLikesView(LikesView likesView) {
		this.likesView = likesView;
	}

	/**
	 * Always returns true, so the tap is consumed either way. The fragment gets the tap first;
	 * otherwise image detail opens only when likesView is set and the item has a non-empty url.
	 */
	@Override
	public boolean onTap(View view, float x, float y) {
		if (imageClickFragment != null && imageClickFragment.onTap(view, x, y)) {
			return true;
		}
		if (likesView != null && feed != null && !TextUtils.isEmpty(feed.getUrl())) {
			ArrayList<TrendSticker> stickers = feed.getImages();
			AppHelper.openImageDetail(view.getContext(),feed.getUrl(),feed.getStatus(),feed.getViewCount(),stickers);
		}
		return true;
	}

	public void setOnImageViewClickListener(FeedDetailFragment onImageClick) {
		this.imageClickFragment = onImageClick;
	}
}
