/*
 * Shows one user's profile: the user from the arguments, or the session user, is bound into a
 * zooming header, and the list below switches between a user-line image feed and a paged video
 * list. onCreateView wires every view, binds the user and starts the halo-user, public-group and
 * first video-page requests; onViewCreated then requests the full profile and activity state.
 * Answers come back through several callbacks that share the loading flags, cursors and feedType,
 * so a tab switch, load-more or refresh sends a request only when the matching flag is clear.
 * Static accessors expose private fields and bindUserInfo to code outside the class, and the
 * scroll handler slides the action bar on other users' profiles.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.EditProfileActivity;
import com.dorvelio.activitys.ListUserActivity;
import com.dorvelio.activitys.UserContributeListActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.Observer;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;
import com.dorvelio.widgets.PullToZoomListView;
import com.dorvelio.widgets.TitleView;

import unnamed.ActIntroBean;
import unnamed.ApiAction;
import unnamed.ApiCallback;
import unnamed.ApiResult;
import unnamed.UserSession;
import unnamed.BanHelper;
import unnamed.BannedPanelDialog;
import unnamed.BaseFragment;
import unnamed.AppHelper;
import de.greenrobot.event.EventBus;
import unnamed.FeedItem;
import unnamed.FeedList;
import unnamed.GetUserRequest;
import unnamed.GroupAdapter;
import unnamed.GroupBeanFollowRequest;
import unnamed.GroupListener;
import unnamed.GroupPage;
import unnamed.UserEntryPage;
import unnamed.HasActiveRequest;
import com.android.volley.VolleyError;
import unnamed.UserImageGridAdapter;
import unnamed.UriUtil;
import unnamed.InteractorExecutor;
import unnamed.KeyTypePair;
import unnamed.Logger;
import unnamed.PageInfo;
import unnamed.PersonalHaloUsersRequest;
import unnamed.PersonalSubjectVideoListRequest;
import unnamed.PublicGroupMessageRequest;
import unnamed.ResultCallback;
import unnamed.TaskCallback;
import unnamed.User;
import unnamed.UserBanEvent;
import unnamed.UserInfoCopyListener;
import unnamed.UserInfoDeleteAction;
import unnamed.HeaderSizeOwner;
import unnamed.UserInfoLayoutListener;
import unnamed.UserInfoResponseListener;
import unnamed.UserInfoShareClickListener;
import unnamed.UserLineRequest;
import unnamed.WonderfulAdapter;

/**
 * Profile screen for the logged-in user or another user.
 * - Displays avatar, nickname, level, uid, sent/received counts, follow/fan counters.
 * - Tabs: personal moments (user_line) and wonderful videos.
 * - Supports pull-to-refresh, load-more, live indicator tap, contribution list tap,
 * - activity banner tap, follow/unfollow toggle, chat shortcut, and long-press
 * - copy-uid action.  The floating action bar slides with the list while scrolling.
 */

public class UserInfoFragment extends BaseFragment implements
        TaskCallback,
        GroupListener, ResultCallback,
        View.OnClickListener,
        View.OnLongClickListener,
        AbsListView.OnScrollListener,
        Observer,
        FollowView.FollowListener,
        PullToZoomListView.OnLoadMoreListener,
        PullToZoomListView.OnRefreshListener {

    // -- Feed mode ----------------------------------------------------------
    private ApiAction feedType = ApiAction.FEED_USER_LINE;
    /**
     * Page number for the video list, where 1 is the first page; onLoadingMore increments it
     * before requesting, and handleProfileResult compares it with the page total.
     */
    private int wonderfulPage = 1;

    // -- Data ---------------------------------------------------------------
    private User userBean;
    /**
     * Saved in onAttach; bindUserInfo formats the intro with it, and onLongClick does nothing
     * while it is null.
     */
    private Activity hostActivity;

    // -- Views --------------------------------------------------------------
    private View rootView;
    private PullToZoomListView listView;
    private TitleView titleView;
    private View actionView;
    private TextView chatText;
    private FollowView followView;

    // Header views
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private OfficialLevelView levelView;
    private TextView uidText;
    private TextView costJewelText;
    private TextView likesText;
    private View liveView;
    private View activityView;
    private View contributionListView;
    private SimpleDraweeView firstThumb;
    private SimpleDraweeView secondThumb;
    private SimpleDraweeView thirdThumb;

    // Tabs row
    private LinearLayout imageCountTab;
    private TextView imageCountText;
    private TextView imageNameText;
    private LinearLayout wonderfulTab;
    private LinearLayout groupsView;
    private TextView wonderfulNameText;
    private TextView wonderfulCountText;
    private LinearLayout followTab;
    private TextView followCountText;
    private RelativeLayout fansTab;
    private TextView fansNewText;
    private TextView fansCountText;

    // Scrolling header
    private TextView introText;

    // -- Adapters -----------------------------------------------------------
    private UserImageGridAdapter imageAdapter;
    /**
     * Adapter for the user's public groups; its rows are copied into groupsView rather than shown
     * as list items, and onResume sets this fragment as its listener.
     */
    private GroupAdapter sessionHelper;
    private WonderfulAdapter wonderfulAdapter;

    // -- Pagination ---------------------------------------------------------
    private long feedCursor;
    /**
     * Cursor of the group request; groupLoading and groupRequest together keep at most one such
     * request queued.
     */
    private long groupCursor;
    private boolean groupLoading;
    private boolean userLineLoading;
    private boolean wonderfulLoading;

    // -- Requests -----------------------------------------------------------
    private UserLineRequest userLineRequest;
    /**
     * Non-null once a profile request exists; loadProfile sends no new one until setProfileRequest
     * clears it.
     */
    private GetUserRequest profileRequest;
    private PublicGroupMessageRequest groupRequest;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View.OnClickListener shareClickListener = new UserInfoShareClickListener(this);
    private ApiCallback<ApiResult> userRequestCallback = new UserInfoResponseListener(this);
    private TextWatcher introWatcher = new HeaderSizeOwner(this);

    // -- Header scroll animation state --------------------------------------
    private int scrollApiInt;
    /**
     * Upper bound for the action bar's translation in onScroll, stored through setMaxScrollOffset.
     */
    private int maxScrollOffset;
    private int lastFirstVisible;
    private int lastTop;
    /**
     * Row heights keyed by adapter position, filled as rows scroll into view, so onScroll can
     * total the distance across rows that are no longer on screen.
     */
    private SparseArray<Integer> childHeights = new SparseArray<>();
    /**
     * Stays -1 until the first onScroll with the action bar visible; afterwards this and
     * lastVisibleIndex bound the positions whose heights are cached.
     */
    private int firstVisibleIndex = -1;
    private int lastVisibleIndex = -1;

    // -- Accessors for helper classes ---------------------------------------

    public static int setMaxScrollOffset(UserInfoFragment fragment, int offset) {
        // Each setter returns the value it stored, so a caller can assign and use it in one
        // expression.
        fragment.maxScrollOffset = offset;
        return offset;
    }

    public static User getUserBean(UserInfoFragment fragment) {
        return fragment.userBean;
    }

    public static User setUserBean(UserInfoFragment fragment, User bean) {
        fragment.userBean = bean;
        return bean;
    }

    public static GetUserRequest setProfileRequest(UserInfoFragment fragment, GetUserRequest request) {
        fragment.profileRequest = request;
        return request;
    }

    public static Activity getHostActivity(UserInfoFragment fragment) {
        return fragment.hostActivity;
    }

    public static TitleView getTitleView(UserInfoFragment fragment) {
        return fragment.titleView;
    }

    public static PullToZoomListView getListView(UserInfoFragment fragment) {
        return fragment.listView;
    }

    public static Handler getMainHandler(UserInfoFragment fragment) {
        return fragment.mainHandler;
    }

    /**
     * Lets outside code rebind the whole header, for example after replacing the user through
     * setUserBean.
     */
    public static void refreshUserInfo(UserInfoFragment fragment) {
        fragment.bindUserInfo();
    }

    public static View getActionView(UserInfoFragment fragment) {
        return fragment.actionView;
    }

    public static TextView getIntroText(UserInfoFragment fragment) {
        return fragment.introText;
    }

    // -- ResultCallback -----------------------------------------------------

    @Override
    public void onErr(Object label, String message) {
        // Labels from this fragment's own requests are Long codes, and handleUserError picks the
        // failed request by that code.
        handleUserError((Long) label, message);
    }

    @Override
    public void onSuc(Object label, ApiResult response) {
        handleProfileResult((Long) label, response);
    }

    // -- Lifecycle ----------------------------------------------------------

    public static UserInfoFragment newInstance(User bean) {
        // The user travels as a serializable argument under "user_bean", which loadUserBean reads
        // back when the view is created.
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // sessionHelper is created in onCreateView, which runs before onResume, so it exists here;
        // EventBus registration lasts only while resumed, so UserBanEvent is handled only then.
        sessionHelper.setListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // Uses the user passed in the arguments, or the logged-in user when none was given.
    private void loadUserBean() {
        User bean = null;
        if (getArguments() != null) {
            bean = (User) getArguments().getSerializable("user_bean");
        }
        if (bean == null) {
            userBean = UserSession.getUser();
        } else {
            userBean = bean;
        }
    }

    /**
     * Order matters: views are found, the headers are built and wired, then the user is resolved
     * and bound; userBean must be loaded before any request is built, because each one reads its
     * uid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info, container, false);

        listView = (PullToZoomListView) rootView.findViewById(R.id.mine_listview);
        titleView = (TitleView) rootView.findViewById(R.id.mine_titleview);
        actionView = rootView.findViewById(R.id.user_action);
        chatText = (TextView) rootView.findViewById(R.id.user_chat);
        followView = (FollowView) rootView.findViewById(R.id.user_follow);
        followView.setTextColor(Color.WHITE);

        titleView.setLeftBtnClick(this);
        titleView.setBackgroundAlpha(0.0f);

        // Inflate scrolling header
        View header = inflater.inflate(R.layout.item_mine_header, listView, false);
        introText = (TextView) header.findViewById(R.id.item_user_header_pinfo);
        // The watcher is attached before any text is set, so it also sees the first intro that
        // bindUserInfo writes.
        introText.addTextChangedListener(introWatcher);

        avatarView = (SimpleDraweeView) header.findViewById(R.id.item_user_header_uimage);
        nameText = (TextView) header.findViewById(R.id.item_user_header_uname);
        levelView = (OfficialLevelView) header.findViewById(R.id.item_official_level);
        uidText = (TextView) header.findViewById(R.id.item_user_header_uid);
        // Only the uid text takes long clicks; onLongClick offers the copy dialog for it.
        uidText.setOnLongClickListener(this);
        costJewelText = (TextView) header.findViewById(R.id.cost_jewel_count);
        likesText = (TextView) header.findViewById(R.id.get_likes_count);
        liveView = header.findViewById(R.id.user_live);
        activityView = header.findViewById(R.id.user_activity);
        contributionListView = header.findViewById(R.id.contribution_list);
        firstThumb = (SimpleDraweeView) header.findViewById(R.id.ctb_0);
        secondThumb = (SimpleDraweeView) header.findViewById(R.id.ctb_1);
        thirdThumb = (SimpleDraweeView) header.findViewById(R.id.ctb_2);

        // Inflate tabs header
        View pinnedTabs = inflater.inflate(R.layout.item_mine_header_tabs, listView, false);
        imageCountTab = (LinearLayout) pinnedTabs.findViewById(R.id.item_user_imgcount_tab);
        imageCountText = (TextView) pinnedTabs.findViewById(R.id.item_user_imgcount_txt);
        imageNameText = (TextView) pinnedTabs.findViewById(R.id.item_user_imgname_txt);
        wonderfulTab = (LinearLayout) pinnedTabs.findViewById(R.id.item_user_wonderful_tab);
        wonderfulCountText = (TextView) pinnedTabs.findViewById(R.id.item_user_wonderful_count);
        wonderfulNameText = (TextView) pinnedTabs.findViewById(R.id.item_user_wonderful_name);
        followTab = (LinearLayout) pinnedTabs.findViewById(R.id.item_user_header_attention_count_tab);
        followCountText = (TextView) pinnedTabs.findViewById(R.id.item_user_header_attention_count_txt);
        fansTab = (RelativeLayout) pinnedTabs.findViewById(R.id.item_user_header_fans_count_tab);
        fansCountText = (TextView) pinnedTabs.findViewById(R.id.item_user_header_fans_count_txt);
        fansNewText = (TextView) pinnedTabs.findViewById(R.id.item_user_header_fans_new_count);

        // Wire clicks
        rootView.findViewById(R.id.user_chat_btn).setOnClickListener(this);
        rootView.findViewById(R.id.user_follow_btn).setOnClickListener(this);
        actionView.getViewTreeObserver().addOnGlobalLayoutListener(new UserInfoLayoutListener(this));
        contributionListView.setOnClickListener(this);
        liveView.setOnClickListener(this);
        activityView.setOnClickListener(this);
        imageCountTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);
        wonderfulTab.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followView.setFollowListener(this);
        listView.setOnLoadingMoreListener(this);
        listView.setPullRefreshListener(this);
        listView.setOnScrollListener(this);

        // Headers appear in the order added: the zoom header content, then the group rows, then
        // the tab row directly above the feed items.
        listView.setHeaderContentView(header);
        listView.getHeaderImageView().setImageResource(R.drawable.profile_background);
        groupsView = new LinearLayout(inflater.getContext());
        groupsView.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(groupsView);
        listView.addHeaderView(pinnedTabs);

        loadUserBean();
        bindUserInfo();

        // Fetch contribution thumbnails
        PersonalHaloUsersRequest.fetchPersonalHaloUsers(this, userBean.getUid(), 0L, 3);
        // The group list starts from cursor 0; loadFeed also sets feedType here, but setupAdapters
        // overwrites it with FEED_PAST_WONDERFUL, so the video tab is the one shown first.
        loadFeed(ApiAction.MY_PUBLIC_GROUP, 0L);

        BaseActivity baseActivity = (BaseActivity) getActivity();
        // setupAdapters creates sessionHelper, which the group response and onResume both use.
        setupAdapters(baseActivity);

        // Reads the last known message first so the new-fans badge is right before any update
        // arrives, then registers for later ones; onDestroy removes the observer.
        NewMessage newMsg = NewMessageObservable.getInstance().getData();
        if (newMsg != null) {
            showNewFansCount(newMsg);
        }
        NewMessageObservable.getInstance().registerObserver(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Asks for the full profile once the view exists; the answer updates views already bound
        // with the argument or session user.
        loadProfile();
        super.onViewCreated(view, savedInstanceState);
    }

    private void showNewFansCount(NewMessage msg) {
        // The "+N" new-fans badge shows only on the logged-in user's own profile and is hidden
        // when the count is 0. It relies on UserSession.getUser() not being null.
        if (msg != null && userBean.getUid() == UserSession.getUser().getUid()) {
            fansNewText.setText("+" + msg.getFansn());
            fansNewText.setVisibility(msg.getFansn() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void loadProfile() {
        // The profile request is sent only when none exists, so repeated refreshes don't stack
        // requests; the activity check below has no such guard and is sent on every call.
        if (profileRequest == null) {
            profileRequest = new GetUserRequest(userBean.getUid(), userRequestCallback);
            profileRequest.addToQueue();
            titleView.showProgress();
        }
        HasActiveRequest.fetchActiveState(this, userBean.getUid());
    }

    private void updateTabColors() {
        Activity activity = getActivity();
        // Does nothing while detached, since the colors come from the activity's resources; the
        // active tab gets color_d2b389 for its texts and the other tab the neutral colors.
        if (activity != null) {
            if (feedType == ApiAction.FEED_USER_LINE) {
                imageCountText.setTextColor(activity.getResources().getColor(R.color.color_d2b389));
                imageNameText.setTextColor(activity.getResources().getColor(R.color.color_d2b389));
                wonderfulNameText.setTextColor(activity.getResources().getColor(R.color.color_929292));
                wonderfulCountText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                imageCountTab.requestLayout();
                wonderfulTab.requestLayout();
            } else {
                imageCountText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                imageNameText.setTextColor(activity.getResources().getColor(R.color.color_929292));
                wonderfulNameText.setTextColor(activity.getResources().getColor(R.color.color_d2b389));
                wonderfulCountText.setTextColor(activity.getResources().getColor(R.color.color_d2b389));
                imageCountTab.requestLayout();
                wonderfulTab.requestLayout();
            }
        }
    }

    private void setupAdapters(BaseActivity baseActivity) {
        // A previous image adapter is unregistered before being replaced so it stops receiving
        // events; the new one is registered below and unregistered in onDetach.
        if (imageAdapter != null) {
            EventBus.getDefault().unregister(imageAdapter);
        }
        imageAdapter = new UserImageGridAdapter(baseActivity, listView);
        sessionHelper = new GroupAdapter(baseActivity);
        wonderfulAdapter = new WonderfulAdapter(baseActivity, userBean.getUid(), wonderfulCountText);
        // The video adapter is shown first, and the loadFeed call below sets feedType to match,
        // which updateTabColors then highlights.
        listView.setAdapter(wonderfulAdapter);
        EventBus.getDefault().register(imageAdapter);
        loadFeed(ApiAction.FEED_PAST_WONDERFUL, 1L);
        updateTabColors();
    }

    private void bindUserInfo() {
        // Reads only userBean; it runs at creation with the argument or session user and again
        // through refreshUserInfo.
        avatarView.setImageURI(UriUtil.parseUri(userBean.getAvatarSmall()));
        nameText.setText(userBean.getNickname());

        // Level 9 gets the color_ffff3c3c name and the OFFICIAL tag; any other level shows the
        // score raised to at least 1, so a score of 0 displays as level 1.
        if (userBean.getLevel() == 9) {
            nameText.setTextColor(GuangQuanApplication.getInstance().getResources().getColor(R.color.color_ffff3c3c));
            levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
        } else {
            nameText.setTextColor(GuangQuanApplication.getInstance().getResources().getColor(R.color.color_ffffff));
            levelView.setLevel(Math.max(1, userBean.getScore()));
        }

        uidText.setText(GuangQuanApplication.getInstance().getString(R.string.uid, userBean.getGqid()));
        nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getGenderDrawable(userBean.getGender()), null);

        imageCountText.setText(String.valueOf(userBean.getPhotos()));
        followCountText.setText(String.valueOf(userBean.getFollows()));
        fansCountText.setText(String.valueOf(userBean.getFans()));
        titleView.setTitleSize(12);

        // An empty or null intro shows the empty text; otherwise the intro is formatted into
        // user_info_intro through hostActivity, which must already be attached.
        if (TextUtils.isEmpty(userBean.getIntro())) {
            introText.setText(GuangQuanApplication.getInstance().getString(R.string.user_info_intro_empty));
        } else {
            introText.setText(String.format(hostActivity.getString(
                    R.string.user_info_intro), userBean.getIntro()));
        }

        // Sent and received counts pass through AppHelper.formatCount and get fixed prefixes.
        costJewelText.setText("送出" + AppHelper.formatCount(userBean.getCostJewel()));
        likesText.setText("获得" + AppHelper.formatCount(userBean.getLikes()));

        // Any live status other than 0 shows the live indicator; INVISIBLE keeps its space in the
        // layout when hidden.
        if (userBean.getLiveStatus() == 0L) {
            liveView.setVisibility(View.INVISIBLE);
        } else {
            liveView.setVisibility(View.VISIBLE);
        }

        // On the session user's own profile the action bar is hidden and the right title button
        // opens the editor through onClick; for anyone else it uses shareClickListener, and the
        // chat label depends on whether relation equals 3.
        if (userBean.getUid() == UserSession.getUser().getUid()) {
            actionView.setVisibility(View.GONE);
            titleView.setRightBtnImage(R.drawable.navigationbar_icon_edit);
            titleView.setRightBtnClick(this);
        } else {
            actionView.setVisibility(View.VISIBLE);
            titleView.setRightBtnImage(R.drawable.navigationbar_icon_share);
            titleView.setRightBtnClick(shareClickListener);

            if (userBean.getRelation() == 3) {
                chatText.setText("聊天");
            } else {
                chatText.setText("一下");
            }
        }

        // FollowView gets the same user so its state matches the relation bound here.
        followView.setData(userBean);
    }

    @SuppressWarnings("deprecation")
    private Drawable getGenderDrawable(int gender) {
        // Gender 1 maps to man, 2 to girl, and every other value to baomi.
        int resId = R.drawable.baomi;
        if (gender == 1) {
            resId = R.drawable.man;
        } else if (gender == 2) {
            resId = R.drawable.girl;
        }
        return GuangQuanApplication.getInstance().getResources().getDrawable(resId);
    }

    @Override
    public void onDetach() {
        // Unregisters the image adapter registered in setupAdapters; the fragment itself leaves
        // EventBus in onPause.
        if (imageAdapter != null) {
            EventBus.getDefault().unregister(imageAdapter);
        }
        super.onDetach();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false while detached leaves the long press unconsumed; after that every long
        // press returns true, even for an id that no case handles.
        if (hostActivity == null) {
            return false;
        }
        switch (view.getId()) {
            case R.id.item_user_header_uid:
                AlertDialog dialog = new AlertDialog.Builder(hostActivity)
                        .setItems(
                                new String[]{hostActivity.getString(android.R.string.copy)},
                                new UserInfoCopyListener(this)
                        )
                        .create();
                dialog.show();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            // The title view routes its right button here only on the user's own profile, since
            // bindUserInfo gives other profiles shareClickListener instead.
            case R.id.title_right_btn:
                startActivity(new Intent(view.getContext(), EditProfileActivity.class));
                break;
            case R.id.item_user_header_uimage:
                if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
                    AppHelper.openImageDetail(view.getContext(),
                            userBean.getAvatar(), 0, 0, null);
                }
                break;
            case R.id.user_chat_btn:
                AppHelper.openChatWithRelation(view.getContext(),
                        userBean.getUid(), userBean.getNickname(), 0, userBean.getRelation());
                break;
            case R.id.user_follow_btn:
                // Forwards the click to followView so its own click handling runs.
                followView.performClick();
                break;
            case R.id.item_user_wonderful_tab:
                // A tap on the already active video tab does nothing; otherwise the list restarts
                // from page 1 unless a page is still loading, in which case that page's answer
                // fills the list.
                if (feedType != ApiAction.FEED_PAST_WONDERFUL) {
                    listView.setAdapter(wonderfulAdapter);
                    feedType = ApiAction.FEED_PAST_WONDERFUL;
                    if (!wonderfulLoading) {
                        loadFeed(ApiAction.FEED_PAST_WONDERFUL, 1L);
                    }
                    updateTabColors();
                    updateFootState(ApiAction.FEED_PAST_WONDERFUL, false);
                }
                break;
            case R.id.item_user_imgcount_tab:
                // The user-line tab reloads from cursor 0, which makes onSuccess clear the image
                // adapter before adding the first page; a request already loading is left to
                // finish instead.
                feedType = ApiAction.FEED_USER_LINE;
                listView.setAdapter(imageAdapter);
                if (!userLineLoading) {
                    loadFeed(feedType, 0L);
                }
                updateTabColors();
                updateFootState(ApiAction.FEED_USER_LINE, false);
                break;
            case R.id.item_user_header_attention_count_tab:
                Intent followIntent = new Intent(view.getContext(), ListUserActivity.class);
                followIntent.putExtra("relation_type", "follow");
                followIntent.putExtra("to_uid", userBean.getUid());
                startActivity(followIntent);
                break;
            case R.id.item_user_header_fans_count_tab:
                // The new-fans notice is cleared before the fan list opens.
                clearFansNotify();
                Intent fanIntent = new Intent(view.getContext(), ListUserActivity.class);
                fanIntent.putExtra("relation_type", "fan");
                fanIntent.putExtra("to_uid", userBean.getUid());
                startActivity(fanIntent);
                break;
            case R.id.contribution_list:
                Activity act = getActivity();
                if (act != null && userBean != null) {
                    Intent contribIntent = new Intent(act, UserContributeListActivity.class);
                    contribIntent.putExtra("extra_to_uid", userBean.getUid());
                    act.startActivity(contribIntent);
                }
                break;
            case R.id.user_live:
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    AppHelper.openLivePlayer(baseActivity, 0L, userBean.getUid());
                }
                break;
            case R.id.user_activity:
                // The activity id was stored as this view's tag by handleProfileResult when the
                // activity state arrived.
                int actId = (Integer) view.getTag();
                showLoading();
                break;
        }
    }

    private void clearFansNotify() {
        // Hands UserInfoDeleteAction to InteractorExecutor instead of running it inline.
        InteractorExecutor.getInstance().execute(new UserInfoDeleteAction(this));
    }

    private void loadFeed(ApiAction type, long cursor) {
        // feedType is set even when the guard below sends nothing, so every call also switches the
        // active mode.
        this.feedType = type;
        switch (type) {
            case FEED_USER_LINE:
                // User-line and group requests need both a null request field and a clear loading
                // flag, which onSuccess and onFailure restore; the video list checks only its
                // flag, and its answers arrive labelled through onSuc or onErr.
                if (userLineRequest == null && !userLineLoading) {
                    userLineLoading = true;
                    feedCursor = cursor;
                    userLineRequest = new UserLineRequest(this, feedCursor, 1, userBean.getUid());
                    userLineRequest.addToQueue();
                }
                break;
            case MY_PUBLIC_GROUP:
                if (groupRequest == null && !groupLoading) {
                    groupLoading = true;
                    groupCursor = cursor;
                    groupRequest = new PublicGroupMessageRequest(this, groupCursor, String.valueOf(userBean.getUid()));
                    groupRequest.addToQueue();
                }
                break;
            case FEED_PAST_WONDERFUL:
                if (!wonderfulLoading) {
                    wonderfulLoading = true;
                    // Here the cursor is the page number, narrowed to int; onLoadingMore passes 2
                    // after the first page.
                    wonderfulPage = (int) cursor;
                    PersonalSubjectVideoListRequest.send(this, wonderfulPage, userBean.getUid());
                }
                break;
        }
    }

    @Override
    public void onSuccess(ApiAction type, ApiResult response) {
        switch (type) {
            case FEED_USER_LINE:
                userLineLoading = false;
                // A cursor of 0 marks a fresh first page, so old items are cleared; each feed gets
                // the profile user attached, and the list id becomes the next cursor, with -1 read
                // by updateFootState as the end.
                if (response.code == 200) {
                    if (feedCursor == 0L) {
                        imageAdapter.clear();
                    }
                    FeedList feedList = (FeedList) response.data;
                    if (feedList != null) {
                        for (FeedItem feed : feedList.getFeeds()) {
                            feed.setUser(userBean);
                        }
                        imageAdapter.addAll(feedList.getFeeds());
                        feedCursor = feedList.getId();
                    }
                } else {
                    showTipText(R.drawable.popover_error, response.message);
                }
                // Any non-200 code reaches updateFootState as an error, which gives the retry
                // footer.
                updateFootState(ApiAction.FEED_USER_LINE, response.code != 200);
                break;
            case MY_PUBLIC_GROUP:
                groupLoading = false;
                if (response.code == 200) {
                    // Rows are built with a null convertView and attached as plain children of
                    // groupsView, because they live in a header rather than among the list items.
                    sessionHelper.addAll(((GroupPage) response.data).groups);
                    for (int i = 0; i < sessionHelper.getCount(); i++) {
                        groupsView.addView(sessionHelper.getView(i, null, groupsView));
                    }
                }
                break;
        }
        // Both request fields are cleared after any success, which lets loadFeed send the next
        // request of either kind.
        userLineRequest = null;
        groupRequest = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewMessageObservable.getInstance().removeObserver(this);
    }

    @Override
    public void onFailure(ApiAction type, VolleyError error) {
        switch (type) {
            case FEED_USER_LINE:
                // Only the user-line request is reset on failure, and the footer takes the same
                // state updateFootState uses for an error.
                userLineLoading = false;
                userLineRequest = null;
                listView.setFootViewAddMore(true, true);
                break;
        }
    }

    @Override
    public void onLoadingMore() {
        // Each mode loads more only when it is active and idle; the video list advances the page
        // first, so page 1 is followed by 2, while the user line continues from the cursor of its
        // last answer.
        if (!wonderfulLoading && feedType == ApiAction.FEED_PAST_WONDERFUL) {
            wonderfulPage++;
            loadFeed(feedType, wonderfulPage);
        }
        if (!userLineLoading && feedType == ApiAction.FEED_USER_LINE) {
            loadFeed(feedType, feedCursor);
        }
    }

    @Override
    public void onGroupClicked(GroupBean groupBean) {
    }

    @Override
    public void onGroupFollowToggled(GroupBean bean) {
        // Follow toggles from a group row go through ProfileCallback, whose String labels differ
        // from the Long labels this fragment handles.
        GroupBeanFollowRequest.request(new ProfileCallback(), bean);
    }

    @Override
    public void update(Class<?> cls, Object data) {
        // Only NewMessage data updates the badge; other notifications are ignored.
        if (data instanceof NewMessage) {
            NewMessage msg = (NewMessage) data;
            Logger.log("" + data);
            showNewFansCount(msg);
        }
    }

    /**
     * Updates the progress/empty overlays on the list footer.
     *
     * @param type      which feed mode the update applies to
     * @param hasError  whether the request failed
     */
    private void updateFootState(ApiAction type, boolean hasError) {
        // An update applies only when its type is the active mode, so a late answer for the hidden
        // tab leaves the footer alone. For the user line, an idle, error-free answer with cursor
        // -1 and no items hides the footer and shows the empty view.
        if (type == ApiAction.FEED_USER_LINE && feedType == ApiAction.FEED_USER_LINE) {
            if (!userLineLoading && hasError) {
                listView.setFootViewAddMore(true, true);
                listView.showEmptyView(false, 0, 0);
            } else if (!userLineLoading && feedCursor == -1L) {
                listView.setFootViewAddMore(false, false);
                if (imageAdapter.isEmpty()) {
                    listView.showEmptyView(true, R.drawable.message_list_empty, R.string.absolutely_empty);
                } else {
                    listView.showEmptyView(false, 0, 0);
                }
            } else {
                listView.setFootViewAddMore(true, false);
                listView.showEmptyView(false, 0, 0);
            }
        } else if (type == ApiAction.FEED_PAST_WONDERFUL && feedType == ApiAction.FEED_PAST_WONDERFUL) {
            if (!wonderfulLoading && hasError) {
                listView.setFootViewAddMore(true, true);
                listView.showEmptyView(false, 0, 0);
            } else if (!wonderfulLoading && wonderfulPage == 1) {
                listView.setFootViewAddMore(false, false);
                if (wonderfulAdapter.getCount() == 0) {
                    listView.showEmptyView(true, R.drawable.message_list_empty, R.string.absolutely_empty);
                } else {
                    listView.showEmptyView(false, 0, 0);
                }
            } else {
                listView.setFootViewAddMore(true, false);
                listView.showEmptyView(false, 0, 0);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts the active mode, at page 1 for videos and cursor 0 otherwise, and asks
        // for the profile and activity state again.
        if (feedType == ApiAction.FEED_PAST_WONDERFUL) {
            listView.setFootViewAddMore(true, true, false);
            loadFeed(feedType, 1L);
        } else {
            loadFeed(feedType, 0L);
        }
        loadProfile();
        titleView.showProgress();
    }

    // FollowView.FollowListener callback
    @Override
    public void onFollowChanged(long followedUid, int newFollowState) {
        // Only a change for the displayed user updates its relation and chat label; the posted
        // KeyTypePair carries the uid and the new state.
        if (userBean.getUid() == followedUid) {
            userBean.setRelation(newFollowState);
            if (userBean.getRelation() == 3) {
                chatText.setText("聊天");
            } else {
                chatText.setText("一下");
            }
            // Broadcast the follow-state change to other screens.
            EventBus.getDefault().post(new KeyTypePair(followedUid, newFollowState));
        }
    }

    // -- ResultCallback handlers --------------------------------------------

    public void handleUserError(Long type, String message) {
        // Only the video-list request is handled: it shows the message, clears the loading flag
        // and hides the footer. Errors with other labels are ignored.
        if (type.longValue() == PersonalSubjectVideoListRequest.requestCode) {
            dismissLoading();
            wonderfulLoading = false;
            showTipText(R.drawable.popover_error, message);
            listView.setFootViewAddMore(false, false);
        }
    }

    public void handleProfileResult(Long type, ApiResult result) {
        // The label picks the handler: the video-list code, the activity type hash, and any other
        // label is read as the halo-user page requested in onCreateView.
        if (type.longValue() == PersonalSubjectVideoListRequest.requestCode) {
            wonderfulLoading = false;
            if (result.data == null) {
                updateFootState(ApiAction.FEED_PAST_WONDERFUL, false);
                listView.setFootViewAddMore(false, false);
                return;
            }
            PageInfo pageInfo = (PageInfo) result.data;
            // A page beyond the total means nothing is left; with a total of 3, page 4 stops here
            // and hides the footer.
            if (wonderfulPage > pageInfo.total) {
                updateFootState(ApiAction.FEED_PAST_WONDERFUL, false);
                listView.setFootViewAddMore(false, false);
                return;
            }

            // The video tab count shows the page field of the answer.
            wonderfulCountText.setText(String.valueOf(pageInfo.page));

            if (pageInfo.items == null) {
                updateFootState(ApiAction.FEED_PAST_WONDERFUL, false);
                listView.setFootViewAddMore(false, false);
            } else {
                if (pageInfo.items.size() > 0) {
                    // Page 1 replaces the items and later pages append; an empty items list leaves
                    // the adapter unchanged.
                    if (wonderfulPage == 1) {
                        wonderfulAdapter.setItems(pageInfo.items);
                    } else {
                        wonderfulAdapter.appendItems(pageInfo.items);
                    }
                }
                updateFootState(ApiAction.FEED_PAST_WONDERFUL, false);
                // The footer offers more until the current page equals the total; with a total of
                // 3, pages 1 and 2 keep it and page 3 hides it.
                if (wonderfulPage == pageInfo.total) {
                    listView.setFootViewAddMore(false, false);
                } else {
                    listView.setFootViewAddMore(true, false);
                }
            }
        } else if (type.longValue() == HasActiveRequest.typeHash) {
            // An activity answer shows the banner and keeps its id as the tag that onClick reads;
            // a null answer leaves the banner as it was.
            ActIntroBean actBean = (ActIntroBean) result.data;
            if (actBean != null) {
                activityView.setVisibility(View.VISIBLE);
                activityView.setTag(actBean.getId());
            }
        } else {
            UserEntryPage haloUsers = (UserEntryPage) result.data;
            // With no entries the contribution row is disabled and the first thumbnail hidden;
            // otherwise up to three entries fill the thumbnails in order, and a missing second or
            // third one is hidden.
            if (haloUsers == null || haloUsers.entries == null || haloUsers.entries.size() <= 0) {
                contributionListView.setEnabled(false);
                firstThumb.setVisibility(View.GONE);
                return;
            }

            contributionListView.setEnabled(true);
            firstThumb.setVisibility(View.VISIBLE);
            firstThumb.setImageURI(UriUtil.parseUri(haloUsers.entries.get(0).user.getAvatarSmall()));

            if (haloUsers.entries.size() > 1) {
                secondThumb.setImageURI(UriUtil.parseUri(haloUsers.entries.get(1).user.getAvatarSmall()));
                secondThumb.setVisibility(View.VISIBLE);
            } else {
                secondThumb.setVisibility(View.GONE);
            }

            if (haloUsers.entries.size() > 2) {
                thirdThumb.setImageURI(UriUtil.parseUri(haloUsers.entries.get(2).user.getAvatarSmall()));
                thirdThumb.setVisibility(View.VISIBLE);
            } else {
                thirdThumb.setVisibility(View.GONE);
            }
        }
    }

    // -- EventBus handler ---------------------------------------------------

    public void onEvent(UserBanEvent evt) {
        // Runs only while registered between onResume and onPause, and only when attached.
        // superSwitch together with a QUID equal to the literal picks the panel; otherwise
        // BanHelper gets ban flag 1 when the badge is 0 and 0 for any other badge.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            if (Constant.superSwitch && TextUtils.equals("00009999", Constant.QUID)) {
                BannedPanelDialog.showPanel(baseActivity, userBean.getUid(), 0L);
            } else {
                BanHelper helper = new BanHelper(baseActivity);
                helper.setTargetUid(userBean.getUid());
                helper.setMode(0);
                helper.setBanFlag((short) (userBean.getBadge() == 0 ? 1 : 0));
                helper.show(userBean.getUid(), "");
            }
        }
    }

    // -- AbsListView.OnScrollListener ---------------------------------------

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * Fades in the title bar and slides the floating action bar
     * by the scrolled distance.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // While the first row is visible the title alpha is its scrolled fraction, so a top of
        // -150 on a 300-pixel row gives 0.5; past that row the title is opaque.
        if (firstVisibleItem == 0) {
            titleView.setBackgroundAlpha(Math.abs(absListView.getChildAt(0).getTop() * 1.0f / absListView.getChildAt(0).getHeight()));
        } else {
            titleView.setBackgroundAlpha(1.0f);
        }

        // The action bar offset is tracked only on another user's profile, where bindUserInfo
        // makes the bar visible.
        if (actionView.getVisibility() == View.VISIBLE) {
            int i;
            // The first pass caches the heights of all visible rows; later passes add only rows
            // that newly appear above or below the cached range.
            if (firstVisibleIndex == -1) {
                firstVisibleIndex = firstVisibleItem;
                lastVisibleIndex = firstVisibleIndex + visibleItemCount;
                for (i = 0; i < absListView.getChildCount(); i++) {
                    childHeights.put(firstVisibleIndex + i, absListView.getChildAt(i).getHeight());
                }
            } else {
                if (firstVisibleIndex > firstVisibleItem) {
                    int count = firstVisibleIndex - firstVisibleItem;
                    for (i = 0; i < count && i < absListView.getChildCount(); i++) {
                        childHeights.put(firstVisibleItem + i, absListView.getChildAt(i).getHeight());
                    }
                    firstVisibleIndex = firstVisibleItem;
                }
                if (lastVisibleIndex < firstVisibleItem + visibleItemCount) {
                    i = Math.max(0, lastVisibleIndex - firstVisibleItem);
                    while (i < absListView.getChildCount()) {
                        childHeights.put(firstVisibleItem + i, absListView.getChildAt(i).getHeight());
                        i++;
                    }
                    lastVisibleIndex = firstVisibleItem + visibleItemCount;
                }
            }

            // delta is the scroll distance since the last call, positive when content moves up;
            // with the same first row, lastTop -20 and a top of -50 give 30.
            int delta = 0;
            int currentTop = absListView.getChildAt(0).getTop();
            if (firstVisibleItem == lastFirstVisible) {
                delta = lastTop - currentTop;
            } else if (firstVisibleItem > lastFirstVisible) {
                delta += childHeights.get(lastFirstVisible) + lastTop;
                for (i = lastFirstVisible + 1; i < firstVisibleItem; i++) {
                    delta += childHeights.get(i);
                }
                delta -= currentTop;
            } else if (firstVisibleItem < lastFirstVisible) {
                delta = lastTop;
                for (i = firstVisibleItem + 1; i < lastFirstVisible; i++) {
                    delta -= childHeights.get(i);
                }
                delta -= absListView.getChildAt(0).getHeight() + currentTop;
            }
            lastFirstVisible = firstVisibleItem;
            lastTop = currentTop;
            // The running total is clamped to 0..maxScrollOffset, so the bar slides out by at most
            // that much and returns fully when the list scrolls back to the top.
            scrollApiInt += delta;
            if (scrollApiInt < 0) {
                scrollApiInt = 0;
            } else if (scrollApiInt > maxScrollOffset) {
                scrollApiInt = maxScrollOffset;
            }
            actionView.setTranslationY((float) scrollApiInt);
        }
    }

    // -- Group callback stub ------------------------------------------------

    class ProfileCallback implements ResultCallback {
        /**
         * Private constructor; within this class only onGroupFollowToggled creates it.
         */
        private ProfileCallback() {
        }

        @Override
        public void onErr(Object label, String msg) {
            // Labels here are cast to String, unlike the Long labels of the fragment's own
            // callbacks; errors show as a message, and success needs no handling.
            showError((String) label, msg);
        }

        @Override
        public void onSuc(Object label, ApiResult data) {
            handleResult((String) label, data);
        }

        public void showError(String label, String msg) {
            UserInfoFragment.this.showMessage(msg);
        }

        public void handleResult(String label, ApiResult data) {
        }
    }

}
