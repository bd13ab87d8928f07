/*
 * Follow button that renders a user's relation code (0 to 3) as an icon, as an icon with a label,
 * or by hiding itself, in a mode fixed when the view is built. setData stores the user and draws
 * it. Each mode installs a tap listener that works back through the static accessors, and
 * changeRelation leads to requestFollow, which changes the relation on the user, redraws, notifies
 * the FollowListener and queues the request. setData must run first, since that path reads the
 * stored user.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvelio.R;

import unnamed.FollowResponseListener;
import unnamed.FollowClickListener;
import unnamed.FollowToggleClickListener;
import unnamed.FollowUserRequest;
import unnamed.User;
import unnamed.UserSession;

public class FollowView extends LinearLayout {

	/**
	 * Called with the user id and the new relation code before the follow request is queued.
	 */
	public static interface FollowListener {
		public void onFollowChanged(long uid, int relation);
	}

	public static final int ICON_MODE = 0;

	public static final int TEXT_MODE = 1;

	public static final int INVISIBLE_MODE = 2;

	private ImageView followImage;

	private AutofitTextView followText;

	private int displayMode;

	private FollowListener followListener;

	/**
	 * Both are built with this view during field initialization; icon mode installs the first,
	 * text and invisible modes the second.
	 */
	private OnClickListener iconClickListener = new FollowToggleClickListener(this);

	private OnClickListener textClickListener = new FollowClickListener(this);

	private Drawable concernIcon;

	private Drawable mutualIcon;

	private Drawable concernedIcon;
	
	private Drawable attentionIcon;
	
	private Drawable friendIcon;
	
	private Drawable attentionedIcon;

	private User user;

	/**
	 * Optional icon-mode images; while one is null, the built-in concern, concerned or mutual icon
	 * is drawn instead.
	 */
	private Drawable followDrawable;

	private Drawable unfollowDrawable;

	private Drawable friendDrawable;

	public FollowView(Context context) {
		super(context);
		initAttributes(null);
	}

	public FollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public FollowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	public void setFollowListener(FollowListener listener) {
		followListener = listener;

	}

	public void setFollowDrawable(Drawable d) {
		followDrawable = d;
	}

	public void setUnfollowDrawable(Drawable d) {
		unfollowDrawable = d;
	}

	public void setFriendDrawable(Drawable d) {
		friendDrawable = d;
	}

	/**
	 * Reads styleable entries by raw index: 1 is the mode, 2 to 4 are the three drawables. Without
	 * attrs the mode stays ICON_MODE and the drawables stay null. displayMode is set nowhere else,
	 * so the text styling below holds for the view's life.
	 */
	private void initAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FollowView);
			displayMode = ta.getInteger(1, ICON_MODE);
			followDrawable = ta.getDrawable(2);
			unfollowDrawable = ta.getDrawable(3);
			friendDrawable = ta.getDrawable(4);
			ta.recycle();
		}
		setGravity(Gravity.CENTER);
		// The children exist only after inflating into this view, so the lookups must follow.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_view, this, true);
		followImage = (ImageView) findViewById(R.id.layout_follow_image);
		followText = (AutofitTextView) findViewById(R.id.layout_follow_text);
		concernIcon = getResources().getDrawable(R.drawable.discovery_icon_concern);
		mutualIcon = getResources().getDrawable(R.drawable.discovery_icon_concerneachother);
		concernedIcon = getResources().getDrawable(R.drawable.discovery_icon_concerned);
		attentionIcon=getResources().getDrawable(R.drawable.profile_attention);
		friendIcon=getResources().getDrawable(R.drawable.profile_friend);
		attentionedIcon= getResources().getDrawable(R.drawable.profile_attenion);
		if (displayMode == TEXT_MODE) {
			followText.setTextColor(getResources().getColor(R.color.color_333333));
			followText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
			followText.setSizeToFit(false);
		}
	}

	public void setTextColor(int color) {
		followText.setTextColor(color);

	}

	/**
	 * 设置主播信息，包括关注关系
	 */
	public void setData(User user) {
		// A null user is ignored, keeping the earlier user and drawing; the session user's own
		// entry is hidden.
		if (user != null) {
			if (user.getUid() == UserSession.getUser().getUid()) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
			this.user = user;
			updateViewForState(user.getRelation());
		}

	}

	/**
	 * 设置主播被关注关系
	 */
	private int updateUserRelation(User targetUser, int action) {
		// action is the starting relation. Returns 1 for a follow move (from 0 or 2) and 0
		// otherwise; e.g. action 2 sets relation 3 and returns 1. Unknown codes change nothing and
		// return 0.
		int followCount = 0;
		switch (action) {
		case 1:// followed --> not followed
			targetUser.setRelation(0);
			break;
		case 2:// not followed --> friend
			targetUser.setRelation(3);
			followCount = 1;
			break;
		case 3:// friend --> not followed
			targetUser.setRelation(2);
			break;
		case 0:// not followed --> followed
			targetUser.setRelation(1);
			followCount = 1;
			break;
		default:
			break;
		}

		return followCount;

	}

	/**
	 * Returns 1 for relations 0 and 2 and 0 for every other code; changeRelation sends it as the
	 * request's follow count.
	 */
	private int isFollowAction(int relation) {
		boolean followAction = false;
		followAction = (relation == 2 || relation == 0) ? true : false;
		return followAction ? 1 : 0;
	}

	private void updateViewForState(int relation) {
		if (displayMode == ICON_MODE) {
			updateIconMode(relation);
		} else if (displayMode == TEXT_MODE) {
			updateTextMode(relation);
		} else if (displayMode == INVISIBLE_MODE) {
			updateInvisibleMode(relation);
		}
	}

	/**
	 * Hides both children; the view itself shows for 0 or 2, goes for 1 or 3, and keeps its
	 * visibility for other codes.
	 */
	private void updateInvisibleMode(int relation) {
		setOnClickListener(textClickListener);
		followText.setVisibility(GONE);
		followImage.setVisibility(GONE);
		requestLayout();
		if (relation == 3 || relation == 1) {
			this.setVisibility(GONE);
		} else if (relation == 0 || relation == 2) {
			this.setVisibility(VISIBLE);
		}

	}

	/**
	 * Codes 0 and 2 share the unfollowed image; any other code keeps the image already set.
	 */
	private void updateIconMode(int relation) {
		setOnClickListener(iconClickListener);
		followImage.setVisibility(View.VISIBLE);
		if (relation == 0) {
			followImage.setImageDrawable(unfollowDrawable != null ? unfollowDrawable : concernIcon);
		} else if (relation == 1) {
			followImage.setImageDrawable(followDrawable != null ? followDrawable : concernedIcon);
		} else if (relation == 2) {
			followImage.setImageDrawable(unfollowDrawable != null ? unfollowDrawable : concernIcon);
		} else if (relation == 3) {
			followImage.setImageDrawable(friendDrawable != null ? friendDrawable : mutualIcon);
		}
		followText.setVisibility(View.GONE);
	}

	private void updateTextMode(int relation) {
		setOnClickListener(textClickListener);
		// Padding is read before the children change and set back at the end, so the view keeps
		// the padding it had on entry.
		int paddingBottom = getPaddingBottom();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingLeft = getPaddingLeft();
		followText.setVisibility(View.VISIBLE);
		followImage.setVisibility(View.VISIBLE);
		if (relation == 0) {
			followImage.setImageDrawable(attentionIcon);
			followText.setText(getContext().getString(R.string.follow));
		} else if (relation == 1) {
			followImage.setImageDrawable(attentionedIcon);
			followText.setText(getContext().getString(R.string.followed));
		} else if (relation == 2) {
			followImage.setImageDrawable(attentionIcon);
			followText.setText(getContext().getString(R.string.follow));
		} else if (relation == 3) {
			followImage.setImageDrawable(friendIcon);
			followText.setText(getContext().getString(R.string.friend));
		}
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Only icon mode animates; in other modes the listener is never called.
	 */
	private void startFollowAnimation(Animation.AnimationListener listener) {
		if (displayMode == ICON_MODE) {
			Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.follow_scale);
			scaleAnim.setAnimationListener(listener);
			startAnimation(scaleAnim);
		}

	}

	// Accessors used by the click and response listener classes
	public static User getUser(FollowView view) {
		return view.user;
	}

	public static FollowListener getFollowListener(FollowView view) {
		return view.followListener;
	}

	public static void showRelation(FollowView view, int relation) {
		view.updateViewForState(relation);
	}

	public static void startFollowAnimation(FollowView view, Animation.AnimationListener listener) {
		view.startFollowAnimation(listener);
	}

	/** The relation a tap leads to from the given one: 0→1, 1→0, 2→3, 3→2. */
	public static int getNextRelation(FollowView view, int relation) {
		// A throwaway User keeps the view untouched: relation 1 starts the probe at 1, case 1 sets
		// it to 0, and 0 is returned.
		User probe = new User();
		probe.setRelation(relation);
		view.updateUserRelation(probe, relation);
		return probe.getRelation();
	}

	public static void changeRelation(FollowView view, int followBegin, User targetUser, int newRelation) {
		view.requestFollow(followBegin, targetUser, view.isFollowAction(followBegin));
	}

	/**
	 * Needs a stored user, which is read for the redraw, the callback and the request. The
	 * relation changes on screen before the request is queued, and the response listener gets the
	 * target user and the starting relation.
	 */
	private void requestFollow(int followBegin, User targetUser, int followCount) {
		updateUserRelation(targetUser, followBegin);
		updateViewForState(user.getRelation());
		if (followListener != null) {
			followListener.onFollowChanged(user.getUid(), user.getRelation());
		}
		new FollowUserRequest(user.getUid(), followCount, new FollowResponseListener(this, targetUser, followBegin))
				.addToQueue();

	}

}
