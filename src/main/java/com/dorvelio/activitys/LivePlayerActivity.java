/*
 * Drives the viewer side of a live room. It loads room info for the host id in the Intent, enters
 * the AV room, requests the host's video and any co-host's video, joins the room's chat group, and
 * draws chat, likes, gifts, barrage and red-packet effects over the video. Progress is kept in
 * roomState: handleRoomInfo, onEnterRoomResult, onReady and startVideoView raise it to 100, 200,
 * 300 and 400, and leaveRoom sets 9999, after which late SDK callbacks are ignored. Incoming group
 * messages are buffered, decoded by dispatchMessages and turned into uiHandler messages, so views
 * change on the main looper.
 */
package com.dorvelio.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.fragments.LiveUserContributeFriendFragment;
import com.dorvelio.http.HTTPParams;
import com.dorvelio.util.reciver.ConnectChangeReceiver;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.AutoTimer;
import com.dorvelio.widgets.EdgeRelativeLayout;
import com.dorvelio.widgets.LikesAniView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMRelay;
import com.tencent.TIMValueCallBack;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.SimpleUser;
import unnamed.TimestampHolder;
import unnamed.InteractorExecutor;
import unnamed.UserSession;
import unnamed.MessageFilter;
import unnamed.ResultCallback;
import unnamed.DataCallback;
import unnamed.QavImManager;
import unnamed.StreamingView;
import unnamed.AddLiveRequest;
import unnamed.OutLiveRequest;
import unnamed.SceneRequest;
import unnamed.ShareLiveRequest;
import unnamed.FollowUserRequest;
import unnamed.GetUserRequest;
import unnamed.ActivityTracker;
import unnamed.GiftAnimationManager;
import unnamed.Logger;
import unnamed.ShareDialog;
import unnamed.SharedPrefs;
import unnamed.TimElemPool;
import unnamed.UriUtil;
import unnamed.AppHelper;
import unnamed.BannedPanelDialog;
import unnamed.ConfirmDialogHelper;
import unnamed.GiftDialog;
import unnamed.HongbaoEffectDialog;
import unnamed.LiveConfirmDialog;
import unnamed.LiveUserDialog;
import unnamed.LiveToast;
import de.greenrobot.event.EventBus;
import unnamed.ShowCardDialogCallback;
import unnamed.CommentKeyboardRunnable;
import unnamed.BarrageCallback;
import unnamed.GiftCallback;
import unnamed.ShowRedPacketRunnable;
import unnamed.HongbaoEffectHandler;
import unnamed.CheckRoomRunnable;
import unnamed.MessageCallback;
import unnamed.CameraEnabledCallback;
import unnamed.TickRunnable;
import unnamed.AnimateInRunnable;
import unnamed.MenuShowListener;
import unnamed.ResetAnimatorListener;
import unnamed.EnableViewAnimatorListener;
import unnamed.RoomInfoCallback;
import unnamed.AuthorityChangeCallback;
import unnamed.ControlRoleCallback;
import unnamed.SendGiftConfirmListener;
import unnamed.SendDataClickListener;
import unnamed.ResetStateClickListener;
import unnamed.SetLiveUrlCallback;
import unnamed.StopLiveClickListener;
import unnamed.ResetLinkClickListener;
import unnamed.CameraEnableCallback;
import unnamed.SubLiveCallback;
import unnamed.BarrageHandler;
import unnamed.ImageFetchSubscriber;
import unnamed.PlayerReleaseTask;
import unnamed.DelayedRetryTask;
import unnamed.JoinGroupCallback;
import unnamed.ShowStatsDialogTask;
import unnamed.ConfirmClickListener;
import unnamed.QuitGroupLogCallback;
import unnamed.CheckAndSendTask;
import unnamed.UpdateButtonStateTask;
import unnamed.ReportDialogListener;
import unnamed.KickMemberListener;
import unnamed.ClickViewTask;
import unnamed.ExitDialogListener;
import unnamed.LiveInfoResponseListener;
import unnamed.LiveChatAdapter;
import unnamed.LiveViewerAdapter;
import unnamed.LiveVipUserAdapter;
import unnamed.GiftBean;
import unnamed.LiveInfo;
import unnamed.LiveChatItem;
import unnamed.PostInfo;
import unnamed.LiveMessageCodec;
import unnamed.ApiResult;
import unnamed.RoomMembers;

/**
 * Acts as the listener for its own views, the comment box, the gift and user dialogs, the network
 * receiver, the AutoTimer and the player. Most callbacks below therefore branch on a view id or a
 * state field rather than using separate listener objects.
 */
public class LivePlayerActivity extends BaseActivity implements MessageFilter, ResultCallback, DataCallback, StreamingView.StreamingListener, TextWatcher,
        View.OnClickListener, View.OnLayoutChangeListener, View.OnLongClickListener, TextView.OnEditorActionListener, GiftDialog.GiftSelectListener,
        LiveUserDialog.UserActionListener, ConnectChangeReceiver.NetworkChangeListener, AutoTimer.OnSecondFrameListener {
    /**
     * state carries the request id as a Long, so any other type would throw ClassCastException
     * here. The code text goes straight into an error tip.
     */
    @Override
    public void onErr(Object state, String code) {
        showErrorDialog((Long) state, code);
    }

    /**
     * Both the room-info load and the scene fetch report here. handleRoomInfo tells them apart by
     * comparing state with SceneRequest.requestId.
     */
    @Override
    public void onSuc(Object state, ApiResult responseObject) {
        handleRoomInfo((Long) state, responseObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        // A missing extra yields -1, so the check below finishes the activity when either id is
        // absent or negative. This happens before any view or listener is set up.
        roomId = getIntent().getLongExtra("rid", -1);
        hostId = getIntent().getLongExtra("host_id", -1);
        Logger.info("live_player", "onCreate=" + roomId + ":" + hostId);
        if (roomId < 0 || hostId < 0) {
            finish();
            return;
        }
        rootLayout = (EdgeRelativeLayout) findViewById(R.id.player_root);
        reportButton = (TextView) findViewById(R.id.live_report);
        hostAvatar = (SimpleDraweeView) findViewById(R.id.live_host_avatar);
        hostName = (TextView) findViewById(R.id.live_host_name);
        titleBar = findViewById(R.id.titlebar_container);
        hostContainer = findViewById(R.id.host_container);
        followButton = (TextView) findViewById(R.id.follow);
        likesView = (LikesAniView) findViewById(R.id.live_sprites);
        chatListView = (ListView) findViewById(R.id.live_chat);
        actionContainer = findViewById(R.id.action_container);
        commentInput = (EditText) findViewById(R.id.live_comment);
        shareButton = findViewById(R.id.live_share);
        viewersList = (RecyclerView) findViewById(R.id.live_viewers);
        viewersCountText = (TextView) findViewById(R.id.live_viewers_num);
        viewerWelcome = (TextView) findViewById(R.id.live_viewer_welcome);
        closeButton = findViewById(R.id.live_close);
        loadingProgress = findViewById(R.id.live_player_progress);
        loadingTip = findViewById(R.id.loading_tip);
        giftButton = findViewById(R.id.live_gift);
        coinView = (TextView) findViewById(R.id.host_coin);
        barrageToggle = (ImageView) findViewById(R.id.barrage);
        vipAvatar = (SimpleDraweeView) findViewById(R.id.live_vip_avatar);
        commentButton = (ImageView) findViewById(R.id.cmt_btn);
        commentContainer = findViewById(R.id.cmt_container);
        commentSendButton = (TextView) findViewById(R.id.cmt_send);
        subCloseButton = findViewById(R.id.sub_live_close);
        subLiveName = (TextView) findViewById(R.id.sub_live_name);
        menuButton = findViewById(R.id.live_menu);
        switcherView = findViewById(R.id.live_switcher);
        subLiveButton = (ImageView) findViewById(R.id.sub_live_btn);
        vipListView = (ListView) findViewById(R.id.live_vips);
        subLiveName.setOnClickListener(this);
        subCloseButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        switcherView.setOnClickListener(this);
        logoPanel = findViewById(R.id.activity_logo_panel);
        logoPanel.setVisibility(View.GONE);
        activityLogo = (SimpleDraweeView) findViewById(R.id.activity_logo);
        activityHaloText = (TextView) findViewById(R.id.tv_activity_halo);
        logoPanel.setOnClickListener(this);
        hostAvatar.setOnClickListener(this);
        followButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        coinView.setOnClickListener(this);
        viewerWelcome.setOnClickListener(this);
        barrageToggle.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentSendButton.setOnClickListener(this);
        findViewById(R.id.live_close).setOnClickListener(this);
        findViewById(R.id.live_share).setOnClickListener(this);
        subLiveButton.setOnClickListener(this);
        commentInput.setOnEditorActionListener(this);
        reportButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        // Pixel coordinates, 95 dp and 380 dp, passed as the first and second position arguments
        // of likesView.addLike when a tap adds a like.
        likesOrigin[0] = AppHelper.dpToPx(95.0f);
        likesOrigin[1] = AppHelper.dpToPx(380.0f);
        // The chat list and the praise overlay share the same gesture logic. The listener returns
        // false for the chat list, so the list still scrolls and gets row clicks.
        chatListView.setOnTouchListener(new TouchGestureListener());
        findViewById(R.id.praise_click).setOnTouchListener(new TouchGestureListener());
        rootLayout.addOnLayoutChangeListener(this);
        commentInput.addTextChangedListener(this);
        // The same superSwitch-plus-QUID test reappears in the live_report click case. There it
        // opens the ban panel for the host instead of reporting the room.
        if (Constant.superSwitch && TextUtils.equals(Constant.QUID, "00009999")) {
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setText("封禁");
        }
        // The activity handles clicks and long-clicks on chat rows, in onClick and onLongClick
        // under R.id.msg_info.
        chatAdapter = new LiveChatAdapter(this, chatListView, this);
        chatAdapter.setClickListener((View.OnClickListener) this);
        chatAdapter.setLongClickListener((View.OnLongClickListener) this);
        chatListView.setAdapter(chatAdapter);
        // Gift animations use the chat adapter as their sender. Tapping one opens a user card
        // through ShowCardDialogCallback.
        giftShowView = new GiftAnimationManager(findViewById(R.id.gift_show), findViewById(R.id.gift_show2));
        giftShowView.setSender(chatAdapter);
        giftShowView.setClickListener(new ShowCardDialogCallback(this));
        // Viewer avatars scroll horizontally. ItemSpacingDecoration adds the gq_padding_5
        // dimension to the right of each item and no bottom gap.
        viewersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        viewersList.addItemDecoration(new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.gq_padding_5), 0));
        viewersAdapter = new LiveViewerAdapter(this, null, viewersList);
        viewersAdapter.setClickListener(this);
        viewersList.setAdapter(viewersAdapter);
        // Filled by onNewMessage, which schedules msgDelayedCheck on uiHandler 800 ms after the
        // first element of each batch.
        messageBuffer = new TimElemPool();
        AppHelper.showGuideDialog(this, SharedPrefs.GuideKeys.fullscreenGuide, R.drawable.tips_shoushi, 0, 0, Gravity.CENTER);
        // Pairs with the unregister and removeListener calls in onDestroy. EventBus then delivers
        // TimestampHolder events to onEventBackgroundThread, and the receiver calls
        // onNetworkChanged.
        EventBus.getDefault().register(this);
        ConnectChangeReceiver.addListener(this);
        // Starts loading the room for hostId, passing this activity, which implements
        // ResultCallback. A successful result reaches handleRoomInfo through onSuc, and the room
        // flow starts there.
        AddLiveRequest.addLive(this, 0L, hostId);
        // Pixel distances used by animateMenu and toggleMenuPanel. subCameraOffsetX is negative,
        // so the share and sub-live buttons slide left when the menu button appears.
        closeButtonOffset = AppHelper.dpToPx(96.0f);
        switcherOffset = AppHelper.dpToPx(47.0f);
        subCameraOffsetX = AppHelper.dpToPx(50.0f) * -1;
    }

    /**
     * Fills the header and counters from the loaded room. It needs liveInfo to be set first, which
     * handleRoomInfo does just before calling it.
     */
    private void bindLiveInfo(PostInfo responseObject) {
        Logger.info("live_player", "init host=" + responseObject.author);
        if (responseObject.author != null) {
            hostAvatar.setImageURI(UriUtil.parseUri(responseObject.author.getAvatar()));
            hostName.setText(responseObject.author.getNickname());
            titleBar.setVisibility(View.VISIBLE);
            // Relation is read as a bit set, as onFollowChanged writes it. The follow button
            // appears for any value other than 1 or 3, for example 0 or 2.
            if (responseObject.author.getRelation() != 1 && responseObject
                    .author.getRelation() != 3) {
                followButton.setVisibility(View.VISIBLE);
            }
            likesView.start(roomId, responseObject.author.getUid());
        }
        // A stored notice, if there is one, becomes a chat row with the orange background and id
        // 1, the same look used for the other system notices.
        String lastNotice = SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.liveNotice);
        if (!TextUtils.isEmpty(lastNotice)) {
            LiveChatItem annoceMsg = new LiveChatItem();
            annoceMsg.title = lastNotice;
            annoceMsg.backgroundRes = R.drawable.bg_round_99ffa200;
            annoceMsg.textSize = 12;
            annoceMsg.id = 1;
            chatAdapter.addItems(new LiveChatItem[]{annoceMsg});
        }
        // The owner's uid, stored as vipAvatar's tag, is what toggleChatPanel and onLayoutChange
        // test to include the VIP avatar. The click listener is attached only here, which is why
        // the live_vip_avatar click case can read liveInfo.owner directly.
        if (responseObject.owner != null) {
            vipAvatar.setImageURI(UriUtil.parseUri(responseObject.owner.getAvatar()));
            vipAvatar.setOnClickListener(this);
            vipAvatar.setTag(responseObject.owner.getUid());
            vipAvatar.setVisibility(View.VISIBLE);
            coinView.setBackgroundResource(R.drawable.bg_round_80000000_21);
        } else {
            findViewById(R.id.live_vip_avatar).setVisibility(View.GONE);
        }
        // PostInfo fields double as counters. startTime is the coin total shown, type the online
        // count, priority the total viewers, and status the starting value of viewerCount, which
        // each tap-like raises by one.
        showCoinCount(responseObject.startTime);
        coinView.setVisibility(View.VISIBLE);
        viewersAdapter.addViewers(responseObject.tags);
        onlineCount = responseObject.type;
        totalViewers = responseObject.priority;
        viewerCount = responseObject.status;
        showOnlineCount(onlineCount);
        // The TickRunnable is created and posted only once, so a second bindLiveInfo call does not
        // start another.
        if (hideTask == null) {
            hideTask = new TickRunnable(this);
            closeButton.postDelayed(hideTask, 1000);
        }
    }

    private void refreshActivityPanel() {
        if (activityInfo != null && activityInfo.host != null && !TextUtils.isEmpty(activityInfo.host.imgLogoUrl)) {
            logoPanel.setVisibility(View.VISIBLE);
            if (activityInfo.host.canCount) {
                activityHaloText.setVisibility(View.VISIBLE);
                activityHaloText.setText(String.format(Locale.getDefault(), "%d %s", activityInfo.host.aHalo, activityInfo.host.aUnion));
                Spannable span = new SpannableString(activityHaloText.getText());
                span.setSpan(new ForegroundColorSpan(Color.WHITE), span.length() - activityInfo.host.aUnion.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                activityHaloText.setText(span);
            } else {
                activityHaloText.setVisibility(View.GONE);
            }
            activityLogo.setImageURI(UriUtil.parseUri(activityInfo.host.imgLogoUrl));
            if (!TextUtils.isEmpty(activityInfo.host.copyright) && !activityInfo.host.copyright.equalsIgnoreCase("null")) {
                LiveChatItem annoceMsg = new LiveChatItem();
                annoceMsg.title = activityInfo.host.copyright;
                annoceMsg.backgroundRes = R.drawable.bg_round_1eb1ed;
                annoceMsg.textSize = 12;
                annoceMsg.id = 1;
                chatAdapter.addItems(new LiveChatItem[]{annoceMsg});
            }
        } else {
            logoPanel.setVisibility(View.GONE);
        }
        if (vipAdapter == null && activityInfo != null && activityInfo.members != null && activityInfo.members.size() > 0) {
            vipAdapter = new LiveVipUserAdapter(this, activityInfo.members);
            vipListView.setAdapter(vipAdapter);
            vipListView.setOnItemClickListener(vipAdapter);
            vipListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds "<label> <count>" and colours the first three characters yellow, so the label is
     * expected to have at least three characters. For example, count 520 gives the label, a space,
     * then "520".
     */
    private void showCoinCount(long count) {
        SpannableStringBuilder controller = new SpannableStringBuilder(getString(R.string.guangquan_coin));
        controller.append(" ").append(String.valueOf(count));
        controller.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffda30)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinView.setText(controller);
    }

    /**
     * Colours the trailing digits. For count 128 the span covers the last 3 characters of the
     * formatted text, which expects live_num_format to put the number at the end.
     */
    private void showOnlineCount(int count) {
        SpannableStringBuilder controller = new SpannableStringBuilder(String.format(getString(R.string.live_num_format), count));
        controller.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffda30)), controller.length() - String.valueOf(count).length(), controller.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewersCountText.setText(controller);
    }

    /**
     * EventBus calls this on a background thread. ShareLiveRequest runs for every event except a
     * timestamp-2 event after hostOnline is set. The first 2 still runs it and sets the flag, a
     * second 2 is skipped, and any other value runs it again. liveInfo must be loaded, since its
     * id is read.
     */
    public void onEventBackgroundThread(TimestampHolder event) {
        if (!hostOnline || event.timestamp != 2) {
            ShareLiveRequest.execute(roomCallback, hostId, liveInfo.id);
        }
        if (event != null && event.timestamp == 2) {
            hostOnline = true;
        }
    }

    /**
     * Tells taps, horizontal swipes and slow gestures apart using the down position and time. Any
     * move event more than 500 ms after the down clears moved, which turns off swipe handling for
     * that gesture.
     */
    class TouchGestureListener implements View.OnTouchListener {
        private long downTime;
        private float downX;
        private float downY;
        private boolean moved;

        private TouchGestureListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downTime = SystemClock.elapsedRealtime();
                    // Re-armed on every down, so each gesture starts eligible for swipe handling.
                    moved = true;
                    Logger.info("live_player", "touch down=" + downX + ":" + downY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moved) {
                        float deltaX = event.getX() - downX;
                        float deltaY = event.getY() - (1.0f * downY);
                        Logger.info("live_player", "touch up=" + deltaX + ":" + deltaY);
                        // A swipe needs more than dp_20 horizontally and a slope of at most 0.3;
                        // the size check comes first, so the ratio is only computed with a
                        // non-zero deltaX. Example: deltaX -120 and deltaY 20 give 20/120, about
                        // 0.17, a left swipe; deltaY 60 gives 0.5 and is ignored. Swipes on the
                        // chat list itself never count.
                        if (Math.abs(deltaX) > getResources().getDimensionPixelSize(R.dimen.dp_20) && Math.abs((1.0f * deltaY) / (1.0f * deltaX)) <= 0.3d && v !=
                                chatListView) {
                            // A left swipe with controls hidden, or a right swipe with them shown,
                            // toggles the overlay. A left swipe with controls shown opens the
                            // contributor panel, and a right swipe with them hidden does nothing.
                            if ((deltaX < 0.0f && controlsHidden) || (deltaX > 0.0f && !controlsHidden)) {
                                toggleChatPanel();
                            } else if (deltaX < 0.0f) {
                                openContributorPanel();
                            }
                        }
                    }
                    // A tap stays within touch slop on both axes. If it closed the soft keyboard,
                    // hideSoftInputFromWindow returns true and nothing more happens. Otherwise,
                    // with controls shown, it animates a like and counts it.
                    if (Math.abs(event.getX() - downX) < ViewConfiguration.get(LivePlayerActivity.this).getScaledTouchSlop() && Math.abs(event.getY() -
                            downY) < ViewConfiguration.get(LivePlayerActivity.this).getScaledTouchSlop()) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (!manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0)) {
                            if (!controlsHidden) {
                                likesView.addLike(1, likesOrigin[0], likesOrigin[1], true);
                                viewerCount++;
                                // When the likes animation is playing and the video is paused, the
                                // like stays local and no count message goes to the room.
                                if (likesView.isPlaying() && videoPaused) {
                                    break;
                                }
                                sendCodeMessage(1);
                                break;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Holding longer than 500 ms before moving turns the gesture into a non-swipe,
                    // though a later tap within slop still counts.
                    if (moved && SystemClock.elapsedRealtime() - downTime > 500) {
                        moved = false;

                    }
                    break;
            }
            // Consumes the gesture for the praise overlay. Returning false for the chat list lets
            // it scroll and handle row clicks.
            return v != chatListView;
        }
    }

    /**
     * Flips controlsHidden and the overlay's visibility. On show, the welcome text returns only if
     * its tag is TRUE, the VIP avatar only if an owner uid is tagged, and the logo panel only if
     * groupCode is set and scene info exists. On hide, INVISIBLE keeps layout space, running gift
     * animations are cleared and msgRefreshFollow is posted.
     */
    private void toggleChatPanel() {
        if (controlsHidden) {
            hostContainer.setVisibility(View.VISIBLE);
            viewersList.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
            if (viewerWelcome.getTag() == Boolean.TRUE) {
                viewerWelcome.setVisibility(View.VISIBLE);
            }
            if (vipAvatar.getTag() != null) {
                vipAvatar.setVisibility(View.VISIBLE);
            }
            likesView.setVisibility(View.VISIBLE);
            chatListView.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.VISIBLE);
            coinView.setVisibility(View.VISIBLE);
            barrageToggle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(groupCode) && activityInfo != null) {
                logoPanel.setVisibility(View.VISIBLE);
            }
            controlsHidden = false;
        } else {
            hostContainer.setVisibility(View.INVISIBLE);
            viewersList.setVisibility(View.INVISIBLE);
            actionContainer.setVisibility(View.INVISIBLE);
            viewerWelcome.setVisibility(View.INVISIBLE);
            likesView.setVisibility(View.INVISIBLE);
            chatListView.setVisibility(View.INVISIBLE);
            commentInput.setVisibility(View.INVISIBLE);
            coinView.setVisibility(View.INVISIBLE);
            barrageToggle.setVisibility(View.INVISIBLE);
            logoPanel.setVisibility(View.INVISIBLE);
            if (vipAvatar.getTag() != null) {
                vipAvatar.setVisibility(View.INVISIBLE);
            }
            giftShowView.clearAll();
            uiHandler.sendEmptyMessage(msgRefreshFollow);
            controlsHidden = true;
        }
    }

    /**
     * The title names the host in quotes when room info with an author is loaded, and uses a
     * generic wording otherwise. ConfirmClickListener receives the room id.
     */
    public void reportRoom(long rid) {
        new ConfirmDialogHelper(this).show(String.format("举报%1$s的直播", liveInfo != null && liveInfo.author != null ? ("“" + liveInfo.author.getNickname() + "”") : "当前"),
                new ConfirmClickListener(this, rid), null);
    }

    /**
     * Opens the ban panel for uid in room rid. Only these two values reach the panel.
     */
    public void reportLiveUser(long rid, long uid, String nickname) {
        BannedPanelDialog.showPanel(this, uid, rid);
    }

    @Override
    public void onReport(long rid, String nickname) {
        // A null or empty nickname leaves empty quotes in the title. ReportDialogListener receives
        // only rid.
        new ConfirmDialogHelper(this).show("举报用户“" + (TextUtils.isEmpty(nickname) ? "" : nickname) + "”", new ReportDialogListener(this, rid), null);
    }

    @Override
    public void onBan(long uid, String nickname) {
        // Does nothing until room info has loaded. KickMemberListener receives only the uid.
        if (liveInfo != null) {
            new ConfirmDialogHelper(this).show("禁言用户“" + (TextUtils.isEmpty(nickname) ? "" : nickname) + "”", new KickMemberListener(this, uid), null);
        }
    }

    @Override
    public void onAtUser(String nickname) {
        // Appends "@nickname " to the comment box and posts ClickViewTask on commentButton, so it
        // runs after the current event. A null nickname is ignored.
        if (nickname != null) {
            commentInput.getText().append("@").append(nickname).append(" ");
            commentButton.post(new ClickViewTask(this));
        }
    }

    /**
     * Relation is a bit set. Following sets bit 1. Unfollowing masks the value with 2, which
     * clears bit 1 and every bit other than 2. The follow message is sent to the room only once
     * per screen, guarded by the TRUE tag on followButton. Nothing is done until room info with
     * an author has loaded.
     */
    @Override
    public void onFollowChanged(boolean isFollowed, long uid) {
        if (liveInfo == null || liveInfo.author == null) {
            return;
        }
        if (isFollowed && liveInfo != null && uid == liveInfo.author.getUid()) {
            liveInfo.author.setRelation(liveInfo.author.getRelation() | 1);
            followButton.setVisibility(View.GONE);
            if (followButton.getTag() == null) {
                followButton.setTag(Boolean.TRUE);
                sendCustomBytes(LiveMessageCodec.buildFollowMessage());
            }
        } else if (!isFollowed && liveInfo != null && uid == liveInfo.author.getUid()) {
            liveInfo.author.setRelation(liveInfo.author.getRelation() & 2);
        }
        Logger.info("live_player", "relation=" + liveInfo.author.getRelation());
    }

    @Override
    protected void onPause() {
        // Pausing the player and clearing FLAG_KEEP_SCREEN_ON lets the screen sleep while the room
        // is in the background. onResume restores both.
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.setHost(false);
        }
        Logger.info("live_player", "onPause");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        Logger.info("live_player", "onResume=" + (videoPlayer == null));
        // Each resume destroys any tracked LiveStreamingActivity, and the keep-screen-on flag is
        // added before super.onResume.
        ActivityTracker.destroyActivity(LiveStreamingActivity.class);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
        // videoPlayer exists only after onEnterRoomResult succeeds, so a resume before entry skips
        // this. Later resumes restart playback, reset its start time and set host mode back to
        // true.
        if (videoPlayer != null) {
            videoPlayer.resume();
            videoPlayer.markStartTime();
            videoPlayer.setHost(true);
            Log.d("live_player", "QAVMgr.i().getA1VContext().onResume() end2");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible contributor panel. Only when none is visible does it ask for
        // exit confirmation through ExitDialogListener.
        if (!dismissContributorPanelIfVisible()) {
            new ConfirmDialogHelper(this).showMessageRes(R.string.sure_quit_live, new ExitDialogListener(this), null);
        }
    }

    @Override
    protected void onRestart() {
        // Clears focus before the restart, so the comment box does not hold focus on return.
        commentInput.clearFocus();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Logger.info("live_player", "onDestroy");
        // leaveRoom runs first. It is idempotent, since roomState 9999 short-circuits it, so an
        // earlier exit from onSecondFrame or onExitRoomResult does not repeat the server call or
        // session close.
        leaveRoom();
        ConnectChangeReceiver.removeListener(this);
        EventBus.getDefault().unregister(this);
        if (giftShowView != null) {
            giftShowView.stop();
        }
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Starts MainActivity when the tracker finds no instance of it, so closing the player
        // leaves the main screen behind it. The exit animation is overridden after super.finish().
        if (ActivityTracker.findActivity(MainActivity.class, null) == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    public void onClick(View v) {
        // Click handler for every registered view, keyed by view id. Cases that open a user card
        // return early instead of breaking.
        switch (v.getId()) {
            case R.id.barrage:
                // barrageToggle's plain tag marks barrage mode. TRUE switches the hint and caps
                // input at 30 characters; null restores the 100-character cap. onEditorAction and
                // sendChatText read the same tag.
                if (barrageToggle.getTag() != Boolean.TRUE) {
                    barrageToggle.setTag(Boolean.TRUE);
                    commentInput.setHint(R.string.hint_live_barrage);
                    InputFilter[] filter = {new InputFilter.LengthFilter(30)};
                    commentInput.setFilters(filter);
                } else {
                    barrageToggle.setTag(null);
                    commentInput.setHint(R.string.hint_live_intro);
                    InputFilter[] filter = {new InputFilter.LengthFilter(100)};
                    commentInput.setFilters(filter);
                }
                updateBarrageIcon();
                break;
            case R.id.cmt_btn:
                // isShown is false when the container or any ancestor is hidden, so a tap while it
                // is visible does nothing. CommentKeyboardRunnable is posted after focus is
                // requested.
                if (!commentContainer.isShown()) {
                    commentContainer.setVisibility(View.VISIBLE);
                    commentInput.requestFocus();
                    commentContainer.post(new CommentKeyboardRunnable(this));
                }
                break;
            case R.id.cmt_send:
                onEditorAction(commentInput, EditorInfo.IME_ACTION_SEND, null);
                break;
            case R.id.follow:
                // Does nothing before room info with an author loads. The button hides
                // immediately, and FollowUserRequest is sent for the author with argument 1, with
                // the button handed to LiveInfoResponseListener.
                if (liveInfo != null && liveInfo.author != null) {
                    v.setVisibility(View.GONE);
                    FollowUserRequest.send(liveInfo.author.getUid(), 1, new LiveInfoResponseListener(this, v));
                }
                break;
            case R.id.host_coin:
                openContributorPanel();
                break;
            case R.id.live_menu:
                animateMenu(v, null);
                break;
            case R.id.live_vip_avatar:
                // liveInfo is not null-checked because this listener is attached only in
                // bindLiveInfo, after liveInfo is set and only when an owner exists.
                if (liveInfo.owner != null) {
                    new LiveUserDialog.Builder(this).setUserInfo(liveInfo.owner).setListener(this).setCanBan(false).build().show();
                }
                break;
            case R.id.activity_logo_panel:
                // With scene info loaded, opens AlbumActivity for the scene host's sid and
                // returns. Otherwise the click falls through to break.
                if (activityInfo != null && activityInfo.host != null) {
                    Intent starter = new Intent(v.getContext(), AlbumActivity.class);
                    starter.putExtra("param_sid", activityInfo.host.sid);
                    v.getContext().startActivity(starter);
                    return;
                }
                break;
            case R.id.live_gift:
                if (liveInfo != null && liveInfo.author != null) {
                    // The dialog is created lazily here or in handleRoomInfo and then reused. Each
                    // open refreshes the jewel count, the author uid and the scene host, passing
                    // null when no scene info exists.
                    if (giftDialog == null) {
                        giftDialog = new GiftDialog(this);
                        giftDialog.setListener(this);
                    }
                    giftDialog.setRoomData(liveInfo.config.jewel, liveInfo.author.getUid(), activityInfo != null ? activityInfo.host : null);
                    giftDialog.show();
                }
                break;
            case R.id.live_report:
                // Under the superSwitch QUID the report button acts as a ban button for the host,
                // as set up in onCreate. For everyone else it reports the current room.
                if (Constant.superSwitch && TextUtils.equals("00009999", Constant.QUID)) {
                    if (liveInfo != null && liveInfo.author != null) {
                        reportLiveUser(roomId, liveInfo.author.getUid(), liveInfo.author.getNickname());
                    }
                } else {
                    reportRoom(roomId);
                }
                break;
            case R.id.live_share:
                // Does nothing until room info with an author is loaded. The share URL is the
                // author's uid plus location params. The author's avatar is the status image, with
                // a fixed fallback. The cover and URL fill the share_live_title_weibo format.
                if (liveInfo == null || liveInfo.author == null) break;
                String shareImage = liveInfo.cover;
                String shareUrl = "http://www.live-share.example/live/" + liveInfo.author.getUid();
                shareUrl = HTTPParams.getInstance().appendLocParams(shareUrl);

                String shareStatusImage = liveInfo.author.getAvatar();
                if (TextUtils.isEmpty(shareStatusImage)) {
                    shareStatusImage = "http://www.live-share.example/commen/img/logo_240_round.png";
                }
                String shareMsg = String.format(getString(R.string.share_live_title_weibo), liveInfo.cover, shareUrl);
                ShareDialog.getInstance(this).showShareDialog(this, shareImage, shareImage, shareMsg, shareImage, "", "", "", shareStatusImage, shareUrl, false, false);
                break;
            case R.id.live_close:
                finish();
                break;
            case R.id.live_switcher:
                // Collapses the menu, then disables the switcher until onSwitchCameraComplete
                // re-enables it, and flips the camera.
                animateMenu(menuButton, null);
                v.setEnabled(false);
                Logger.info("live_player", "click live_switcher ");
                toggleCamera();
                break;
            case R.id.live_viewer:
                // Viewer rows carry a SimpleUser tag. Tapping one's own avatar, or a row without a
                // tag, shows it_is_yourself instead of a card.
                SimpleUser item = (SimpleUser) v.getTag();
                if (item != null && UserSession.getUser().getUid() != item.getUid()) {
                    new LiveUserDialog.Builder(this).setRelation(item).setListener(this).setCanBan(false).build().show();
                    return;
                } else {
                    showMsg(R.string.it_is_yourself);
                    return;
                }
            case R.id.live_viewer_welcome:
                // The welcome text keeps the joining user's uid under R.id.data. With no uid
                // tagged, the click does nothing.
                if (v.getTag(R.id.data) != null) {
                    long uid = (Long) v.getTag(R.id.data);
                    if (UserSession.getUser().getUid() != uid) {
                        SimpleUser data = new SimpleUser();
                        data.setUid(uid);
                        new LiveUserDialog.Builder(this).setRelation(data).setListener(this).setCanBan(false).build().show();
                    } else {
                        showMsg(R.string.it_is_yourself);
                        return;
                    }
                }
                break;
            case R.id.msg_info:
                // For chat rows, createTime holds the sender uid and subtitle holds the avatar.
                // Rows with createTime 0, such as the type 89 notices built in dispatchMessages,
                // open nothing. A target user is built once and cached on the row.
                LiveChatItem data = (LiveChatItem) v.getTag(R.id.data);
                if (data.createTime != 0) {
                    if (data != null && UserSession.getUser().getUid() != data.createTime) {
                        if (data.target == null) {
                            data.target = new SimpleUser();
                            data.target.setAvatar(data.subtitle);
                            data.target.setUid(data.createTime);
                        }
                        new LiveUserDialog.Builder(this).setRelation(data.target).setListener(this).setCanBan(false).build().show();
                    } else {
                        showMsg(R.string.it_is_yourself);
                        return;
                    }
                }
                break;
            case R.id.sub_live_name:
                if (subLiveName.getTag() != null) {
                    new LiveUserDialog.Builder(this).setRelation((SimpleUser) subLiveName.getTag()).setListener(this).setCanBan(false).build().show();
                    return;
                }
                break;
            case R.id.sub_live_btn:
                // Opens the dialog that matches the current subLiveStatus; see showSubLiveStatus.
                showSubLiveStatus(subLiveStatus);
                break;
            case R.id.sub_live_close:
                // Asks to end the co-host link for the current user.
                confirmCloseLink(UserSession.getUser().getUid());
                break;
        }

    }

    private void updateBarrageIcon() {
        // Shows the icon for the same TRUE tag that the barrage click case toggles.
        barrageToggle.setImageResource(barrageToggle.getTag() == Boolean.TRUE ? R.drawable.live_danmu_baidi_open : R.drawable.live_danmu_baidi_close);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false without sending while the group conversation is not open. Otherwise it
        // consumes the action. Only IME_ACTION_SEND from commentInput sends, and the cmt_send
        // button simulates that.
        if (chatConversation == null) {
            showMsg("聊天室加载中！");
            return false;
        }
        if (v == commentInput && actionId == EditorInfo.IME_ACTION_SEND) {
            String msg = commentInput.getText().toString().trim();
            // The 30-character barrage limit is checked again on the trimmed text. An over-long
            // barrage keeps the typed text; every other path clears the box, including empty input
            // after its toast.
            if (barrageToggle.getTag() == Boolean.TRUE && msg.length() > 30) {
                showMsg("弹幕不能超过三十字！");
            } else {
                sendChatText(msg, barrageToggle.getTag());
                commentInput.setText("");
            }
            if (Constant.superSwitch) {
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button turns blue when start+count is positive and grey otherwise. Typing the
        // first character gives 0+1=1; clearing the box with setText("") gives 0+0=0.
        if (start + count > 0) {
            commentSendButton.setTextColor(getResources().getColor(R.color.color_7575ff));
        } else {
            commentSendButton.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 弹幕模式下聊天消息发送成功后再额外发送一条弹幕
    private void sendChatText(String msg, Object barrage) {
        if (!TextUtils.isEmpty(msg)) {
            // A 0 result means the element was added and the group send started. -1 means no open
            // conversation or empty bytes, and any other value is the addElement code shown in the
            // toast. The barrage relay is sent only after a 0 result and only in barrage mode.
            int ret = sendCustomBytes(LiveMessageCodec.buildTextMessage(msg));
            if (ret == 0) {
                if (barrage == Boolean.TRUE) {
                    TIMRelay.getInstance().sendDataWithEncryption(LiveMessageCodec.buildRoomChatMessage(msg, roomId), commentSendCallback);
                }
            } else {
                showMsg("发送聊天信息失败,code:" + ret);
            }
        } else {
            showMsg(R.string.send_msg_empty);
        }
    }

    @Override
    public void onGiftSelected(GiftBean g, boolean long_conn) {
        // The gift targets the selected VIP user when the VIP list has a selection; otherwise uid
        // 0 is encoded. It is relayed with encryption and a 15 000 ms timeout, and the outcome
        // reports to timedSendCallback.
        long uid = vipAdapter != null && vipAdapter.getSelectedUser() != null ? vipAdapter.getSelectedUser().getUid() : 0L;
        TIMRelay.getInstance().sendDataWithEncryption(LiveMessageCodec.buildGiftMessage(g, roomId, long_conn, uid), timedSendCallback, 15 * 1000L);
    }

    private void showHongbaoDelayed(ApiResult hb) {
        Logger.info("live_player", "showHBMsg =" + hb.code);
        // Posts ShowRedPacketRunnable on loadingProgress 4000 ms later, the same delay
        // showHongbaoEffect uses for queued effects.
        loadingProgress.postDelayed(new ShowRedPacketRunnable(this, hb), 4000);
    }

    /**
     * Plays one red-packet effect at a time. If no effect fragment is attached, or the attached
     * one is hidden, the hidden one is removed and a new one sized to the content view is added,
     * with its message 4 s later. While one is visible, new effects queue in pendingHongbao and
     * hongbaoHandler is scheduled once for 4 s later. hongbaoScheduled stays true until a helper
     * resets it through setHongbaoScheduled.
     */
    private void showHongbaoEffect(int code, String message) {
        if (isFinishing()) {
            return;
        }
        ApiResult hb = new ApiResult();
        hb.code = code;
        hb.message = message;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HongbaoEffectDialog effectFragment = (HongbaoEffectDialog) fm.findFragmentByTag("hongbao_effect");
        if (effectFragment == null || effectFragment.isHidden()) {
            if (effectFragment != null) {
                ft.remove(effectFragment);
            }
            View contentView = getWindow().findViewById(android.R.id.content);
            ft.add(HongbaoEffectDialog.newInstance(code, contentView.getWidth(), contentView.getHeight()), "hongbao_effect");
            // commitAllowingStateLoss runs the transaction even after onSaveInstanceState, where
            // commit would throw IllegalStateException.
            ft.commitAllowingStateLoss();
            showHongbaoDelayed(hb);
        } else {
            if (pendingHongbao == null) {
                pendingHongbao = new ArrayList<>();
            }
            if (hongbaoHandler == null) {
                hongbaoHandler = new HongbaoEffectHandler(this, getMainLooper());
            }
            pendingHongbao.add(hb);
            if (!hongbaoScheduled) {
                hongbaoScheduled = true;
                hongbaoHandler.sendEmptyMessageDelayed(0, 4000);
            }
        }
    }

    public void showErrorDialog(Long state, String code) {
        // Shows the code text with the popover_error icon.
        showTipDialog(R.drawable.popover_error, code, true);
    }

    public synchronized void handleRoomInfo(Long state, ApiResult responseObject) {
        // A scene response only stores the members and refreshes the activity panel. A room
        // response is dropped once roomState reaches 9999. Otherwise it stores liveInfo and moves
        // to state 100, fetches the scene when the remark is set and not "0", then enters the AV
        // room now, or checks again after 2500 ms when no AV context exists yet.
        if (state != null && state == SceneRequest.requestId) {
            activityInfo = (RoomMembers) responseObject.data;
            refreshActivityPanel();
            return;
        }
        Logger.info("live_player", "load data onSuc");
        if (roomState >= 9999) {
            return;
        }
        liveInfo = (PostInfo) responseObject.data;
        roomState = 100;
        // The server's room id replaces the Intent's rid, so reports, enterRoom2 and leaveRoom use
        // it from here on.
        roomId = liveInfo.id;
        groupCode = liveInfo.remark;
        if (!TextUtils.isEmpty(groupCode) && !groupCode.equalsIgnoreCase("0")) {
            SceneRequest.fetchScene(this, roomId, groupCode);
        }
        if (QavImManager.getInstance().getAVContext() != null) {
            // enterRoom2 takes an int, so room ids are expected to fit in 31 bits.
            enterRoom2((int) roomId);
        } else {
            hostAvatar.postDelayed(new CheckRoomRunnable(this), 2500);
        }
        bindLiveInfo(liveInfo);
        if (giftDialog == null) {
            giftDialog = new GiftDialog(this);
            giftDialog.setListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. They step
        // the music stream by one with flag 1 (AudioManager.FLAG_SHOW_UI) and are consumed. Other
        // keys go to super.
        AudioManager audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        boolean handled = false;
        int currentvolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case 24:
                currentvolume++;
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentvolume, 1);
                handled = true;
                break;
            case 25:
                currentvolume--;
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentvolume, 1);
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share dialog sees every result. A jewel top-up with RESULT_OK copies the new jewel
        // and coin counts, keeping the old values when an extra is absent, and pushes the jewel
        // count into the gift dialog. super is reached only when room config is loaded.
        ShareDialog.getInstance(this).onActivityResult(requestCode, resultCode, data);
        if (liveInfo != null && liveInfo.config != null) {
            if (requestCode == JewelChargeActivity.REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    liveInfo.config.jewel = data.getLongExtra("extra_jewel_count", liveInfo.config.jewel);
                    liveInfo.config.coin = data.getLongExtra("extra_coin_count", liveInfo.config.coin);
                    refreshGiftCoins();

                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void setJewelCount(long count) {
        // Needs loaded room info with a config. It does not touch the gift dialog;
        // refreshGiftCoins pushes the value there.
        liveInfo.config.jewel = count;
    }

    private void refreshGiftCoins() {
        if (giftDialog != null) {
            giftDialog.setJewelCount(liveInfo.config.jewel);
        }
    }

    @Override
    public void onNetworkChanged(int status, String name, String msg) {
        Logger.info("live_player", "onConnectChange=" + status);
        // Shows the toast whenever ConnectChangeReceiver.isConnected() is true. Any current AV
        // room gets the network type from QavImManager.getNetworkType.
        if (ConnectChangeReceiver.isConnected()) {
            showMsg("当前正在使用移动网络");
        }
        if (QavImManager.getInstance().getAVContext() != null) {
            AVRoomMulti mRoom = (AVRoomMulti) QavImManager.getInstance().getAVContext().getRoom();
            if (mRoom != null) {
                mRoom.setNetType(QavImManager.getNetworkType(this));
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // layoutWidth is taken from the first layout with a positive width, and a helper can reset
        // it through setLayoutWidth.
        if (layoutWidth <= 0) {
            layoutWidth = right - left;
        }
        int deltaY = oldBottom - bottom;
        // Only a bottom change larger than swipeThreshold (50 dp) counts, with both old and new
        // bottoms non-zero. This skips the first layout, where oldBottom is 0.
        if (deltaY != 0 && bottom != 0 && oldBottom != 0 && Math.abs(deltaY) > swipeThreshold) {
            Logger.log("onLayoutChange=" + subEndpointId + ":" + deltaY);
            float direction;
            // When the root shrinks, direction -1 hides the gift area; in mode 3, or with a
            // co-host, it also hides the co-host name, and mode 3 hides the menu. When it grows,
            // direction 0 restores them and hides the comment container.
            if (deltaY > 0) {
                direction = -1;
                findViewById(R.id.gift_container).setVisibility(View.INVISIBLE);
                if (liveMode == 3) {
                    subLiveName.setVisibility(View.INVISIBLE);
                    toggleMenuPanel(false);
                } else if (!TextUtils.isEmpty(subEndpointId)) {
                    subLiveName.setVisibility(View.INVISIBLE);
                }
            } else {
                direction = 0;
                findViewById(R.id.gift_container).setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.INVISIBLE);
                if (liveMode == 3) {
                    subLiveName.setVisibility(View.VISIBLE);
                    toggleMenuPanel(true);
                } else if (!TextUtils.isEmpty(subEndpointId)) {
                    subLiveName.setVisibility(View.VISIBLE);
                }
            }
            // The R.id.data key of barrageToggle is TRUE while the header is shifted. It is kept
            // separate from the plain tag that marks barrage mode.
            barrageToggle.setTag(R.id.data, direction == -1 ? Boolean.TRUE : null);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator titleMove = ObjectAnimator.ofFloat(titleBar, "translationY", direction * swipeThreshold);
            int coinWidth = coinView.getWidth();
            // The header items slide left by the wider of the coin row and the logo panel.
            // Example: a 200 px coin view plus a 48 dp VIP avatar (144 px at 3x density) gives
            // 344, beating a 300 px logo panel. The title moves up by swipeThreshold, and all four
            // 300 ms animations run together.
            int totalWidth = Math.max(coinWidth + (vipAvatar.getTag() == null ? 0 : AppHelper.dpToPx(48.0f)), logoPanel.getWidth());
            ObjectAnimator coinMove = ObjectAnimator.ofFloat(coinView, "translationX", direction * totalWidth);
            ObjectAnimator vipMove = ObjectAnimator.ofFloat(vipAvatar, "translationX", direction * totalWidth);
            ObjectAnimator logoMove = ObjectAnimator.ofFloat(logoPanel, "translationX", direction * totalWidth);
            titleMove.setDuration(300);
            coinMove.setDuration(300);
            vipMove.setDuration(300);
            logoMove.setDuration(300);
            animatorSet.playTogether(titleMove, coinMove, vipMove, logoMove);
            animatorSet.start();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long-pressing another user's chat row inserts "@<name>", with item.url as the nickname.
        // Rows without a sender or name return false, leaving the long press unhandled.
        if (v.getId() == R.id.msg_info) {
            LiveChatItem item = (LiveChatItem) v.getTag(R.id.data);
            if (item == null || item.createTime == 0 || item.url == null) {
                return false;
            }
            if (UserSession.getUser().getUid() == item.createTime) {
                showMsg(R.string.it_is_yourself);
            } else {
                onAtUser(item.url);
            }
        }
        return true;
    }

    private void sendCodeMessage(int code) {
        // Wraps a count code for the room. The tap-like path sends code 1.
        sendCustomBytes(LiveMessageCodec.buildCountMessage(code));
    }

    private int sendCustomBytes(byte[] bytes) {
        // Returns -1 without sending when no conversation is open or the bytes are null or empty.
        // Otherwise it returns the addElement code and sends only on 0, with messageCallback told
        // of delivery.
        if (chatConversation == null || bytes == null || bytes.length == 0) {
            Logger.error("live_player", "sendMsgC2C send err!");
            return -1;
        }

        TIMMessage msg = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        e.setData(bytes);

        int sendRet = msg.addElement(e);

        if (sendRet == 0) {
            chatConversation.sendMessage(msg, messageCallback);
        } else {
            Logger.error("live_player", "sendMsgC2C send err! code=" + sendRet);
        }
        return sendRet;
    }

    public void onEnterRoomResult(int result) {
        Logger.info("live_player", "WL_DEBUG mRoomDelegate.onEnterRoomComplete result = " + result + ":" + roomState);
        // Once leaveRoom has run, the AV room is exited and nothing else happens. Results 0 and
        // 10013 both create the player on the GL view and move to state 200. Any other result
        // tears the room down and shows the exit stats.
        if (roomState >= 9999) {
            QavImManager.getInstance().getAVContext().exitRoom();
            return;
        }
        if (result == 0 || result == 10013) {
            roomState = 200;
            videoPlayer = new StreamingView(this, (GLRootView) findViewById(R.id.av_video_glview), this);
            videoPlayer.resume();
        } else {
            leaveRoom();
            exitLiveUi();
        }
    }

    public void onExitRoomResult(int result) {
        Logger.info("live_player", "WL_DEBUG mRoomDelegate.onExitRoomComplete result = " + result + ":" + roomState);
        // Acts only while the room has not been left. 1005 shows the room-timeout tip, and
        // anything else shows the exit stats. leaveRoom then marks the room as left, so a second
        // exit callback is ignored.
        if (roomState < 9999) {
            if (result == 1005) {
                showTipDialog(R.drawable.popover_error, R.string.err_room_time_out, true);
            } else {
                exitLiveUi();
            }
            leaveRoom();
        }
    }

    /**
     * Tracks the host endpoint and a single co-host endpoint; only events 3 and 4 change them, and
     * the current user's own id is skipped. Event 3 with a known endpoint records the host once,
     * and any other id replaces the co-host. Event 4, or an endpoint the room no longer knows,
     * closes the co-host's view if it is the current co-host. Example: host 1001, self 2002, event
     * 3 with ["1001","3003"] at state 300 sets bit 1 then bit 2; bit 1 wins, and startVideoView
     * requests both ids.
     */
    public void onEndpointsChanged(int eventId, String[] changedList) {
        Logger.info("live_player", "onEndpointsUpdateInfo. eventid = " + eventId + ":" + (changedList != null && changedList.length > 0
                ? changedList[0] : ""));
        // In mode 3, the first event 4 about the current user makes one enableCamera(0, false,
        // ...) call. cameraRetried then blocks repeats and the enableSubCamera call.
        if (liveMode == 3 && !cameraRetried && changedList.length > 0 && 4 == eventId && TextUtils.equals(changedList[0],
                UserSession.getUser().getUidString())) {
            cameraRetried = true;
            Logger.info("live_player", "onEndpointsUpdateInfo subcamera retry = " + QavImManager.getInstance().getAVContext().getVideoCtrl().enableCamera(0,
                    false, new CameraEnabledCallback(this)) + ":" + eventId + ":" + changedList[0]);
        }
        if (roomState >= 9999 || liveInfo == null) {
            return;
        }
        if (changedList == null || changedList.length <= 0) {
            return;
        }
        if (eventId != 3 && eventId != 4) {
            return;
        }
        AVRoomMulti mRoom = (AVRoomMulti) QavImManager.getInstance().getAVContext().getRoom();
        int requestMask = 0;
        for (String item : changedList) {
            if (TextUtils.equals(item, UserSession.getUser().getUidString())) {
                continue;
            }
            AVEndpoint endpoint = mRoom.getEndpointById(item);
            Logger.info("live_player", "onEndpointsUpdateInfo. getEndpointById = " + item + ":" + hostEndpointId + ":" + subEndpointId + ":" + endpoint);
            if (endpoint != null && 4 != eventId) {
                if (TextUtils.equals(item, String.valueOf(hostId))) {
                    if (!hostEndpointReady) {
                        hostEndpointReady = true;
                        hostEndpointId = item;
                        // The host view is requested here only once the player is ready (state
                        // 300). Before that, onReady starts it, so whichever of the two comes last
                        // calls startVideoView.
                        if (roomState >= 300) {
                            requestMask |= 1;
                        }
                    }
                } else if (!TextUtils.equals(subEndpointId, item)) {
                    subEndpointId = item;
                    // A co-host view is requested only once the host endpoint is known, because
                    // requestVideoViews is called with both ids.
                    if (!TextUtils.isEmpty(hostEndpointId)) {
                        requestMask |= 2;
                    }
                }
            } else if (!TextUtils.equals(item, String.valueOf(hostEndpointId))) {
                if (TextUtils.equals(subEndpointId, item)) {
                    closeOtherView(subEndpointId);
                    subEndpointId = null;
                }
            }

        }
        if ((requestMask & 1) > 0) {
            startVideoView(String.valueOf(hostId));
        } else if ((requestMask & 2) > 0) {
            // A new co-host dismisses any pending invite dialog, resets subLiveStatus to 0 and
            // calls enableSubCamera before both views are requested.
            if (!TextUtils.isEmpty(subEndpointId)) {
                if (inviteDialog != null) {
                    inviteDialog.dismissIfShowing();
                    inviteDialog = null;
                    subLiveStatus = 0;
                }
                enableSubCamera();
            }
            requestVideoViews(hostEndpointId, subEndpointId);
        }

    }

    public void onPrivilegeChanged(int privilege) {
        // Privilege changes are only logged.
        Logger.info("live_player", "OnPrivilegeDiffNotify. privilege = " + privilege);
    }

    /**
     * To hide, the menu collapses first when expanded (rotation 180) and then runs
     * AnimateInRunnable; otherwise the runnable runs at once. To show, the button fades in while
     * the share and sub-live buttons slide by subCameraOffsetX over 150 ms, with MenuShowListener
     * attached. A call that matches the current visibility does nothing.
     */
    private void toggleMenuPanel(boolean menuShow) {
        if (menuButton.getVisibility() == View.VISIBLE && !menuShow) {
            Runnable runnable = new AnimateInRunnable(this);
            if (menuButton.getRotation() == 180) {
                animateMenu(menuButton, runnable);
            } else {
                runnable.run();
            }
        } else if (menuButton.getVisibility() != View.VISIBLE && menuShow) {
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setAlpha(0f);
            ObjectAnimator shareMove = ObjectAnimator.ofFloat(shareButton, "translationX", 0, subCameraOffsetX);
            ObjectAnimator subCameraMove = ObjectAnimator.ofFloat(subLiveButton, "translationX", 0, subCameraOffsetX);
            ObjectAnimator menuShowAnim = ObjectAnimator.ofFloat(menuButton, "alpha", 0, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new MenuShowListener(this));
            animatorSet.playTogether(shareMove, subCameraMove, menuShowAnim);
            animatorSet.start();
        }
    }

    /**
     * Rotation 180 means expanded. Collapsing slides the switcher down by switcherOffset (47 dp)
     * and the close button by closeButtonOffset (96 dp), fades both, and rotates v back to 0;
     * expanding runs the reverse after making both visible. v is disabled as the 150 ms animation
     * starts, and the listener receives v and the optional runnable.
     */
    private void animateMenu(View v, Runnable runnable) {
        if (v.getRotation() == 180) {
            v.setEnabled(false);
            ObjectAnimator switchMove = ObjectAnimator.ofFloat(switcherView, "translationY", 0, switcherOffset);
            ObjectAnimator closeMove = ObjectAnimator.ofFloat(subCloseButton, "translationY", 0, closeButtonOffset);
            ObjectAnimator swithAlpha = ObjectAnimator.ofFloat(switcherView, "alpha", 1, 0);
            ObjectAnimator closeAlpha = ObjectAnimator.ofFloat(subCloseButton, "alpha", 1, 0);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", 180, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new ResetAnimatorListener(this, v, runnable));
            animatorSet.playTogether(switchMove, swithAlpha, closeMove, closeAlpha, rotation);
            animatorSet.start();
        } else {
            v.setEnabled(false);
            v.setRotation(0);
            switcherView.setVisibility(View.VISIBLE);
            subCloseButton.setVisibility(View.VISIBLE);
            ObjectAnimator switchMove = ObjectAnimator.ofFloat(switcherView, "translationY", switcherOffset, 0);
            ObjectAnimator closeMove = ObjectAnimator.ofFloat(subCloseButton, "translationY", closeButtonOffset, 0);
            ObjectAnimator swithAlpha = ObjectAnimator.ofFloat(switcherView, "alpha", 0, 1);
            ObjectAnimator closeAlpha = ObjectAnimator.ofFloat(subCloseButton, "alpha", 0, 1);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", 0, 180);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new EnableViewAnimatorListener(this, v, runnable));
            animatorSet.playTogether(switchMove, swithAlpha, closeMove, closeAlpha, rotation);
            animatorSet.start();
        }
    }

    /**
     * Builds one AVView per id, with source type 1 and size type 1 for host and co-host alike, and
     * requests them. viewListCallback passes the result to onViewListComplete. At least one id is
     * needed, since the first is read for logging.
     */
    private void requestVideoViews(String... cameraUids) {
        if (cameraUids == null || cameraUids.length < 1 || cameraUids.length > 2) {
            new IllegalArgumentException("cameraUids 应该为hostid+连麦id或者是hostid这两种情况！");
        }

        Log.d("live_player", "requestView=" + cameraUids[0] + ":" + (cameraUids.length > 1 ? cameraUids[1] : ""));
        AVView[] videoViews = new AVView[cameraUids.length];
        for (int i = 0; i < videoViews.length; i++) {
            if (TextUtils.equals(cameraUids[i], String.valueOf(hostId))) {
                AVView view = new AVView();
                view.videoSrcType = 1;
                view.viewSizeType = 1;
                videoViews[i] = view;
            } else {
                AVView view = new AVView();
                view.videoSrcType = 1;
                view.viewSizeType = 1;
                videoViews[i] = view;
            }
        }
        AVEndpoint.requestViewList(cameraUids, videoViews, videoViews.length, viewListCallback);
    }

    private void closeOtherView(String subEndpointId) {
        // Needs videoPlayer, which exists after a successful room entry. Hides the co-host's small
        // video and name.
        Log.d("live_player", "closeOtherView =" + subEndpointId);
        videoPlayer.updateSmallVideo(false, false, subEndpointId);
        subLiveName.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows each non-host id as a small video. Ids must be numeric, because Long.valueOf throws
     * NumberFormatException otherwise. A cached user names the view at once; unknown uids are
     * fetched through GetUserRequest with RoomInfoCallback.
     */
    public void onViewListComplete(String[] cameraUids, AVView[] views, int nums, int result) {
        Log.d("live_player", "RequestViewListCompleteCallback.OnComplete=" + nums + ":" + result);
        for (String videoIdentifier : cameraUids) {
            if (TextUtils.equals(videoIdentifier, String.valueOf(hostId))) {
                continue;
            }
            videoPlayer.updateSmallVideo(false, true, videoIdentifier);
            long uid = Long.valueOf(videoIdentifier);
            SimpleUser item = roomUsers.get(uid);
            Log.d("live_player", "RequestViewListCompleteCallback.OnComplete=" + videoIdentifier + ":" + uid + ":" + item);
            if (item != null) {
                subLiveName.setText(item.getNickname());
                subLiveName.setTag(item);
                subLiveName.setVisibility(View.VISIBLE);
            } else {
                GetUserRequest.send(new RoomInfoCallback(this, uid), uid);
            }
        }
    }

    private void prepareLocalStream() {
        // Runs once, guarded by cameraRetried, and only for modes below 3. It caches the current
        // user in roomUsers when absent, then applies the role step for liveMode.
        if (!cameraRetried && liveMode < 3) {
            if (!roomUsers.containsKey(UserSession.getUser().getUid())) {
                SimpleUser item = new SimpleUser();
                item.updateFrom(UserSession.getUser());
                roomUsers.put(item.getUid(), item);
            }
            cameraRetried = true;
            switchRoleMode(liveMode);
        }
    }

    private void enableSubCamera() {
        // Runs once in mode 3, sharing the cameraRetried guard with prepareLocalStream and the
        // endpoint retry. It calls enableCamera(0, false) and enableMic(false).
        if (!cameraRetried && liveMode == 3) {
            cameraRetried = true;
            AVContext mAVContext = QavImManager.getInstance().getAVContext();
            mAVContext.getVideoCtrl().enableCamera(0, false, cameraCallback);
            mAVContext.getAudioCtrl().enableMic(false);
        }
    }

    private void switchRoleMode(int role) {
        // Acts only when subLiveStatus is 3. Role 0 changes authority bits to 254, role 1 switches
        // the AV control role to "small", and role 2 enables camera 0 and the mic; other roles do
        // nothing.
        if (subLiveStatus == 3) {
            AVContext mAVContext = QavImManager.getInstance().getAVContext();
            AVRoomMulti mRoom = (AVRoomMulti) mAVContext.getRoom();
            if (role == 0) {
                mRoom.changeAuthority(254L, null, 0, new AuthorityChangeCallback(this));
            } else if (role == 1) {
                mRoom.changeAVControlRole("small", new ControlRoleCallback(this));
            } else if (role == 2) {
                mAVContext.getVideoCtrl().enableCamera(0, true, cameraCallback);
                mAVContext.getAudioCtrl().enableMic(true);
            }
        }
    }

    private void confirmCloseLink(long uid) {
        // SendGiftConfirmListener receives the uid whose link is being closed.
        new LiveConfirmDialog(this).showAlert("确定关闭连麦", "是的", new SendGiftConfirmListener(this, uid));
    }

    private void showSubLiveStatus(int state) {
        // Does nothing while finishing. State 0 shows an alert wired to SendDataClickListener, and
        // 1 a dialog kept in waitingDialog with ResetStateClickListener. State 2 shows a
        // two-button dialog kept in inviteDialog, which onEndpointsChanged can dismiss, and 3 goes
        // to confirmCloseLink. Other states show nothing.
        if (isFinishing()) {
            return;
        }
        Logger.info("live_player", "showCurrentSubLiveStatus " + subLiveStatus + ":" + liveMode);
        if (state == 0) {
            new LiveConfirmDialog(this).showAlert("确定和主播连麦", "是的", new SendDataClickListener(this));

        } else if (state == 1) {
            waitingDialog = new LiveConfirmDialog(this, 1);
            waitingDialog.showAlert("等待主播同意", "取消", new ResetStateClickListener(this));

        } else if (state == 2) {
            inviteDialog = new LiveConfirmDialog(this, 2);
            inviteDialog.showDialog("主播邀请你连麦，快同意吧！", "愉快的接受", "残忍的拒绝", new StopLiveClickListener(this), new ResetLinkClickListener(this), null);
        } else if (state == 3) {
            confirmCloseLink(UserSession.getUser().getUid());
        }

    }

    @Override
    public void onSecondFrame() {
        // AutoTimer callback. Player status 0 hides the loading views and 1 shows them; the
        // visibility checks stop repeat ticks from resetting them. Status 2 shows the exit stats
        // and leaves the room.
        if (videoPlayer == null) {
            return;
        }
        int status = videoPlayer.getLiveStatus();
        if (status == 0 && loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
            loadingTip.setVisibility(View.GONE);
        } else if (status == 1 && loadingTip.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingTip.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            Logger.info("live_player", "onSecondFrame say close!" + roomState);
            exitLiveUi();
            leaveRoom();
        }

    }

    public void onAddMessage(LiveChatItem msg) {
        // Moves a chat item onto the main looper as msgBarrage. Message.obtain reuses pooled
        // Message instances.
        Message m = Message.obtain();
        m.what = msgBarrage;
        m.obj = msg;
        uiHandler.sendMessage(m);

    }

    private void showUserSelector(String str) {
        // One LiveToast is created lazily and reused for every message.
        if (userSelector == null) {
            userSelector = new LiveToast();
        }
        userSelector.showMessage(this, str);
    }

    @Override
    public boolean onNewMessage(TIMMessage message) {
        // Copies every element into messageBuffer and schedules a single msgDelayedCheck 800 ms
        // later. Messages that arrive before a helper resets hasPendingMsg join the same batch.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem ele = message.getElement(i);
            messageBuffer.addElem(ele);
        }
        if (!hasPendingMsg && !messageBuffer.isEmpty()) {
            hasPendingMsg = true;
            uiHandler.sendEmptyMessageDelayed(msgDelayedCheck, 800);
        }
        return false;
    }

    /**
     * Skips a message only when its group is not this room's group, is non-empty, and is not
     * "gq_admin". Before room info loads, no message is skipped.
     */
    @Override
    public boolean shouldSkip(String t, long createTime) {
        // Returns true, skipping the message, whenever liveInfo is still null. Once room info is
        // loaded, it skips only groups that are non-empty, not liveInfo.title and not "gq_admin";
        // createTime plays no part.
        return liveInfo == null || (!TextUtils.equals(t, liveInfo.title) && !TextUtils.isEmpty(t) && !TextUtils.equals("gq_admin", t));
    }

    /**
     * Custom elements are parsed by LiveMessageCodec and mapped by type to uiHandler messages, and
     * a null parse is skipped. Group-system elements handle group deletion, kick-off and custom
     * notices. Other element types are only logged.
     */
    private void dispatchMessages(List<TimElemPool.PooledElem> elems) {
        for (TimElemPool.PooledElem ele : elems) {
            if (ele.type == TIMElemType.Custom) {
                LiveMessageCodec.JsonMessage msg = LiveMessageCodec.parse(ele.data);
                Logger.info("live_player", "my custom msg=" + msg);
                if (msg != null) {
                    switch (msg.getType()) {
                        // These four types all become plain chat notices.
                        case -10003:
                        case -10002:
                        case -10001:
                        case 85:
                            onAddMessage(msg.toNotice());
                            break;
                        case 84:
                            // Posts three messages in order: msgPraise with the notice;
                            // msgUserJoin with a user built from the notice's subtitle as avatar
                            // and createTime as uid; then msgCounter with "lc" in arg1 and "c" in
                            // arg2.
                            LiveChatItem msg1 = msg.toNotice();
                            Message m = Message.obtain();
                            m.what = msgPraise;
                            m.obj = msg.toNotice();
                            uiHandler.sendMessage(m);
                            SimpleUser user = new SimpleUser();
                            user.setAvatar(msg1.subtitle);
                            user.setUid(msg1.createTime);
                            m = Message.obtain();
                            m.what = msgUserJoin;
                            m.obj = user;
                            uiHandler.sendMessage(m);
                            m = Message.obtain();
                            m.what = msgCounter;
                            m.arg1 = msg.getInt("lc");
                            m.arg2 = msg.getInt("c");
                            uiHandler.sendMessage(m);
                            break;
                        case 86:
                            // Posts "cu" as msgTipUpdate, then the same counter pair as type 84.
                            m = Message.obtain();
                            m.what = msgTipUpdate;
                            m.obj = msg.getLong("cu");
                            uiHandler.sendMessage(m);
                            m = Message.obtain();
                            m.what = msgCounter;
                            m.arg1 = msg.getInt("lc");
                            m.arg2 = msg.getInt("c");
                            uiHandler.sendMessage(m);
                            break;
                        case 87:
                            uiHandler.sendEmptyMessage(msgClose);
                            break;
                        case 89:
                            // createTime 0 marks the notice as having no sender, so clicks and
                            // long-presses on it do nothing.
                            LiveChatItem recommend = new LiveChatItem();
                            recommend.title = msg.getString2("ct");
                            recommend.id = 1;
                            recommend.createTime = 0;
                            onAddMessage(recommend);
                            break;
                        case 90:
                            // This local liveInfo shadows the field for the rest of the switch
                            // block, so any case below that needs the room must write
                            // this.liveInfo.
                            LiveInfo liveInfo = msg.toLiveInfo();
                            m = Message.obtain();
                            m.what = msgRecommend;
                            m.obj = liveInfo;
                            uiHandler.sendMessage(m);
                            break;
                        case 91:
                            // Sends the "ct" text in obj, with the "rp" and "halo" ints in arg1
                            // and arg2.
                            m = Message.obtain();
                            m.what = msgHalo;
                            m.obj = msg.getString2("ct");
                            m.arg1 = msg.getInt("rp");
                            m.arg2 = msg.getInt("halo");
                            uiHandler.sendMessage(m);
                            break;
                        // When detail holds an image URL, the barrage image is fetched through
                        // Fresco into the small cache on the interactor executor. continue then
                        // skips the direct post, leaving it to ImageFetchSubscriber. Without a
                        // URL, the barrage is posted as msgDanmu at once.
                        case 93: {
                            LiveChatItem barrage = msg.toNotice();
                            if (!TextUtils.isEmpty(barrage.detail)) {
                                Logger.info("live_player", "hao barrage load =" + barrage.detail);
                                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(barrage.detail))
                                        .setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
                                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
                                        .subscribe(new ImageFetchSubscriber(this, barrage), InteractorExecutor.getInstance().getExecutor());
                                Logger.info("live_player", "hao barrage load end=" + barrage.detail);
                                continue;
                            }
                            m = Message.obtain();
                            m.what = msgDanmu;
                            m.obj = barrage;
                            uiHandler.sendMessage(m);
                            break;
                        }
                        case 96:
                            // Passes the "is_rs" int in arg1.
                            m = Message.obtain();
                            m.what = msgRoomState;
                            m.arg1 = msg.getInt("is_rs");
                            uiHandler.sendMessage(m);
                            break;
                        case 97:
                            // Posts msgSelfEnter only when the uid is the current user.
                            if (msg.getLong("uid") == UserSession.getUser().getUid()) {
                                uiHandler.sendEmptyMessage(msgSelfEnter);
                            }
                            break;
                        case 98:
                            // Posts the decoded user as msgCustomEvent.
                            m = Message.obtain();
                            m.what = msgCustomEvent;
                            m.obj = msg.toUser();
                            uiHandler.sendMessage(m);
                            break;
                    }
                }
            } else if (ele.type == TIMElemType.GroupSystem) {
                Logger.info("live_player", "system elem subType=" + ele.subtype);
                // Group deletion posts a PlayerReleaseTask on closeButton, which runs it on the
                // main thread.
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ele.subtype) {
                    Logger.warn("live_player", "system say close!" + (liveInfo == null) + (liveInfo.author == null) + ":" + roomState);
                    closeButton.post(new PlayerReleaseTask(this));
                } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE == ele.subtype ||
                        (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE == ele.subtype)) {

                } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE == ele.subtype) {
                    // Kick-off shows the tip dialog directly, then posts msgKickOff.
                    showTipDialog(0, R.string.live_kick_off, true);
                    uiHandler.sendEmptyMessage(msgKickOff);

                } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ele.subtype) {
                    // Decodes the text as UTF-8 and shows it as an orange notice. If decoding
                    // fails, ctx stays null and the empty check skips the element.
                    String ctx = null;
                    try {
                        ctx = new String(ele.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger.info("live_player", "sys custom UnsupportedEncodingException=");
                    }

                    if (TextUtils.isEmpty(ctx)) {
                        continue;
                    }
                    LiveChatItem msg = new LiveChatItem();
                    msg.title = ctx;
                    msg.id = 1;
                    msg.backgroundRes = R.drawable.bg_round_99ffa200;
                    msg.textSize = 12;
                    onAddMessage(msg);
                }
            } else {
                Logger.info("live_player", "unknown msg, type=" + ele.type);
            }
        }
    }

    private void enterRoom2(int rid) {
        // Enters with control role "nplayer", authority bits 170, no auto-creation, audio category
        // 2 and video receive mode 1. roomDelegate receives the outcome. Return codes 1002 and
        // 1003 schedule a DelayedRetryTask 3 s later.
        Logger.info("live_player", "enterRoom start");
        AVRoomMulti.EnterRoomParam param = new AVRoomMulti.EnterRoomParam();
        param.appRoomId = rid;
        param.authBits = 170L;
        param.authBuffer = null;
        param.avControlRole = "nplayer";
        param.autoCreateRoom = false;
        param.audioCategory = 2;
        param.videoRecvMode = 1;
        int res = QavImManager.getInstance().getAVContext().enterRoom(2, roomDelegate, param);
        if (res == 1002 || res == 1003) {
            hostAvatar.postDelayed(new DelayedRetryTask(this, rid), 3000);
        }
        Logger.info("live_player", "enterRoom code=" + res);
    }

    private void startVideoView(String identifier) {
        // Requests the host view together with any co-host, shows that id as the main video, moves
        // to state 400 and joins the chat group.
        if (!TextUtils.isEmpty(subEndpointId)) {
            requestVideoViews(identifier, subEndpointId);
        } else {
            requestVideoViews(identifier);
        }
        videoPlayer.showMainVideo(identifier);
        Log.d("live_player", "initVideoView identifier videoLoading invisible");
        roomState = 400;
        applyJoinGroup2();
    }

    private void applyJoinGroup2() {
        // liveInfo.title is the group id, and the request text includes it. JoinGroupCallback
        // handles the result.
        TIMGroupManager.getInstance().applyJoinGroup(liveInfo.title, "申请加入" + liveInfo.title, new JoinGroupCallback(this));
    }

    private void initGroupChat() {
        // Opens the group conversation that sendCustomBytes uses and registers with the
        // application as a message listener. closeRoomSession removes that registration.
        Logger.info("live_player", "initTIMGroup groupId=" + liveInfo.title);
        chatConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, liveInfo.title);
        GuangQuanApplication.getInstance().addListener(this);
    }

    private void exitLiveUi() {
        // Opens the stats dialog at most once. closing is set only when room info with an author
        // exists and the activity is not finishing, so calls before that do not mark it.
        if (closing) {
            return;
        }
        if (liveInfo != null && liveInfo.author != null && !isFinishing()) {
            closing = true;
            Logger.info("dddd", "time=" + liveInfo.createTime);
            runOnUiThread(new ShowStatsDialogTask(this));
        }
    }

    private void leaveRoom() {
        // Idempotent teardown. When room info never loaded (state below 100) or the room is
        // already left, it only marks 9999. Otherwise, below state 500 it zeroes the room's
        // createTime, tells the server the user left using liveInfo.id (or the Intent's roomId
        // without room info), and closes the group and AV sessions.
        if (roomState < 100 || roomState >= 9999) {
            roomState = 9999;
        } else {
            if (roomState < 500 && liveInfo != null) {
                liveInfo.createTime = 0;
            }
            roomState = 9999;
            if (liveInfo == null && roomId != 0) {
                OutLiveRequest.outLive(roomId);
            } else if (liveInfo != null) {
                OutLiveRequest.outLive(liveInfo.id);
            }
            closeRoomSession();
        }
    }

    private void closeRoomSession() {
        // Removes the application listener. Quits and deletes the group conversation when a group
        // id exists, and exits the AV room when a context exists.
        Logger.info("live_player", "closeVideo()");
        GuangQuanApplication.getInstance().removeListener(this);
        if (liveInfo != null && !TextUtils.isEmpty(liveInfo.title)) {
            Log.d("live_player", "TIMGroupManager.quitGroup()");
            TIMGroupManager.getInstance().quitGroup(liveInfo.title, new QuitGroupLogCallback(this));
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, liveInfo.title);
        }
        if (QavImManager.getInstance().getAVContext() != null) {
            QavImManager.getInstance().getAVContext().exitRoom();
            Log.d("live_player", "getAVContext().exitRoom()");
        }
    }

    @Override
    public void onReady() {
        // Moves to state 300 only once. If the host endpoint was already seen, the host view
        // starts now; otherwise CheckAndSendTask is posted for 1 s later.
        Logger.info("live_player", "onPrepare=" + roomState);
        if (roomState < 300) {
            roomState = 300;
            if (hostEndpointReady) {
                startVideoView(String.valueOf(hostId));
            } else {
                uiHandler.postDelayed(new CheckAndSendTask(this), 1000);
            }
        }

    }

    private void toggleCamera() {
        // The switcher's tag records the camera last requested. Null asks for camera 1 and sets
        // TRUE; TRUE asks for camera 0 and clears the tag. cameraSwitchCallback reports back.
        AVVideoCtrl mAVVideoCtrl = QavImManager.getInstance().getAVContext().getVideoCtrl();
        if (switcherView.getTag() == null) {
            switcherView.setTag(Boolean.TRUE);
            mAVVideoCtrl.switchCamera(1, cameraSwitchCallback);
        } else {
            switcherView.setTag(null);
            mAVVideoCtrl.switchCamera(0, cameraSwitchCallback);
        }
    }

    protected void onSwitchCameraComplete(int result, int errCode) {
        // On errCode 0 the tag follows the result: 0 clears it and any other value sets TRUE, then
        // UpdateButtonStateTask runs 100 ms later. The switcher is re-enabled in every case,
        // undoing the disable in onClick.
        Logger.info("live_player", "onComplete live_switcher 1=" + result + ":" + errCode);
        int clearTag = result == 0 ? 1 : 0;
        if (errCode == 0) {
            if (clearTag != 0) {
                switcherView.setTag(null);
            } else {
                switcherView.setTag(Boolean.TRUE);
            }
            switcherView.postDelayed(new UpdateButtonStateTask(this), 100);
        }
        switcherView.setEnabled(true);
        Logger.info("live_stream", "onComplete live_switcher 2." + result + ":" + errCode);
    }

    private void openContributorPanel() {
        // Needs room info. The first call adds the contributor fragment with the room, the target
        // user, the coin count and createTime. Later calls refresh and show it only if it is
        // hidden. The target uid prefers a selected VIP user, then the owner, then the host.
        if (liveInfo != null) {
            findViewById(R.id.live_player_contributor_content).setVisibility(View.VISIBLE);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.animator.activity_right_in, R.animator.activity_right_out);
            LiveUserContributeFriendFragment f = (LiveUserContributeFriendFragment) fm.findFragmentByTag("liveUserContributeFriendFragment");
            if (f == null) {
                LiveUserContributeFriendFragment fragment = new LiveUserContributeFriendFragment();
                Bundle bundle = new Bundle();
                long toUid = liveInfo.owner != null ? liveInfo.owner.getUid() : hostId;
                bundle.putLong("toUid", vipAdapter != null && vipAdapter.getSelectedUser() != null ? vipAdapter.getSelectedUser().getUid() : toUid);
                bundle.putLong("roomId", liveInfo.id);
                bundle.putSerializable("userBean", liveInfo.owner != null ? liveInfo.owner : liveInfo.author);
                bundle.putBoolean("switchControllerEnable", false);
                bundle.putLong("hostCoin", liveInfo.startTime);
                bundle.putLong("createTime", liveInfo.createTime);
                fragment.setArguments(bundle);
                ft.add(R.id.live_player_contributor_content, fragment, "liveUserContributeFriendFragment");
                ft.commit();
            } else {
                long toUid = liveInfo.owner != null ? liveInfo.owner.getUid() : hostId;
                if (vipAdapter != null && vipAdapter.getSelectedUser() != null) {
                    toUid = vipAdapter.getSelectedUser().getUid();
                }
                if (f.isHidden()) {
                    f.refresh(liveInfo.startTime, toUid);
                    ft.show(f);
                    ft.commit();
                }
            }
        }
    }

    private boolean dismissContributorPanelIfVisible() {
        // Returns true after hiding a visible contributor panel, which tells onBackPressed to stop
        // there.
        FragmentManager fm = getFragmentManager();
        LiveUserContributeFriendFragment f = (LiveUserContributeFriendFragment) fm.findFragmentByTag("liveUserContributeFriendFragment");
        if (f != null && f.isVisible()) {
            f.hide();
            return true;
        }
        return false;
    }

    /**
     * Forwards AV room events through a weak reference, so the SDK's hold on the delegate does not
     * keep a destroyed activity alive. Events that arrive after the activity is collected are
     * dropped.
     */
    static class RoomDelegate implements AVRoomMulti.Delegate {
        private WeakReference<LivePlayerActivity> activityRef;

        public RoomDelegate(LivePlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEnterRoomComplete(int result) {
            Logger.info("live_player", "onEnterRoomComplete=" + result);
            LivePlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onEnterRoomResult(result);
            }
        }

        @Override
        public void onExitRoomComplete(int result) {
            Logger.info("live_player", "onExitRoomComplete=" + result);
            LivePlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onExitRoomResult(result);
            }
        }

        @Override
        public void onEndpointsUpdateInfo(final int eventId, final String[] changedList) {
            LivePlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onEndpointsChanged(eventId, changedList);
            }
        }

        @Override
        public void OnPrivilegeDiffNotify(final int privilege) {
            LivePlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPrivilegeChanged(privilege);
            }
        }

        @Override
        public void OnSemiAutoRecvCameraVideo(String[] strings) {
        }
    }

    /**
     * Forwards view-list results the same weak way. The base OnComplete still runs afterwards,
     * even when the activity is gone.
     */
    static class ViewListCallback extends AVEndpoint.RequestViewListCompleteCallback {
        private WeakReference<LivePlayerActivity> activityRef;

        public ViewListCallback(LivePlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void OnComplete(String[] identifierList, AVView[] views, int nums, int result) {
            LivePlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onViewListComplete(identifierList, views, nums, result);
            }
            super.OnComplete(identifierList, views, nums, result);
        }
    }

    /**
     * Forwards camera-switch results the same weak way.
     */
    static class CameraSwitchCallback extends AVVideoCtrl.SwitchCameraCompleteCallback {
        private WeakReference<LivePlayerActivity> activityRef;

        public CameraSwitchCallback(LivePlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onComplete(int result, int errCode) {
            LivePlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSwitchCameraComplete(result, errCode);
            }
        }
    }

    /**
     * Gives every item the same right and bottom offsets; left and top stay 0.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int rightSpacing;
        private int bottomSpacing;

        public ItemSpacingDecoration(int spacingRight, int spacingBottom) {
            this.rightSpacing = spacingRight;
            this.bottomSpacing = spacingBottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = rightSpacing;
            outRect.bottom = bottomSpacing;
        }
    }

    /**房间顶部block身份信息**/
    private TextView hostName; //房主名字
    private TextView viewersCountText;  //房间进入用户数
    private EditText commentInput; //评论输入
    private TextView followButton;//关注
    private TextView viewerWelcome; // 欢迎xx进入房间
    private ImageView barrageToggle;
    private View giftButton;
    private View commentContainer;
    private TextView commentSendButton;
    private View shareButton;
    private TextView reportButton;
    private SimpleDraweeView vipAvatar;
    private View subCloseButton;//关闭连麦
    private TextView subLiveName;//连麦人姓名
    private View menuButton;
    private ImageView subLiveButton;
    private View switcherView;
    private View titleBar;
    private TextView coinView;
    private ListView vipListView;
    private RecyclerView viewersList;
    private LiveViewerAdapter viewersAdapter;
    private LiveVipUserAdapter vipAdapter;
    private SimpleDraweeView activityLogo;
    private TextView activityHaloText;
    private ImageView commentButton;
    private View closeButton;
    private GiftAnimationManager giftShowView;
    private LiveChatAdapter chatAdapter;
    private View hostContainer;
    private ListView chatListView;
    private View loadingProgress;
    private View loadingTip;
    private SimpleDraweeView hostAvatar;
    private View actionContainer;
    private EdgeRelativeLayout rootLayout;
    private LikesAniView likesView;
    /**
     * Set in onCreate; the two coordinates given to addLike for tap-likes.
     */
    private int[] likesOrigin = new int[2];
    private Runnable hideTask = null;
    /**
     * Starts as the Intent's rid and is replaced by the server id in handleRoomInfo.
     */
    private long roomId;
    private long hostId;
    /**
     * Starts from the room's status field and rises by one per tap-like.
     */
    private int viewerCount;
    private int onlineCount;
    private PostInfo liveInfo;
    /**
     * Set by exitLiveUi, so the stats dialog opens at most once.
     */
    boolean closing;
    /**
     * Room lifecycle: 0 before load, 100 room info, 200 AV room entered, 300 player ready, 400
     * views requested, 9999 left. leaveRoom also compares it with 500, and helpers can change it
     * through setRoomState.
     */
    private int roomState;
    /**
     * True while a swipe has hidden the overlay. Taps add likes only while it is false.
     */
    private boolean controlsHidden;//控件显示隐藏状态
    private List<ApiResult> pendingHongbao;//进入房间的红包暂存的列表
    private Handler hongbaoHandler;//封装新进的红包的handler
    /**
     * Stops showHongbaoEffect from scheduling hongbaoHandler again before the pending run.
     */
    private boolean hongbaoScheduled;
    private TimElemPool messageBuffer;//房间收到的消息
    /**
     * Receives the ShareLiveRequest results from onEventBackgroundThread.
     */
    private ResultCallback<Long> roomCallback = new SetLiveUrlCallback(this);
    /**
     * Set by the first timestamp-2 event.
     */
    private boolean hostOnline;
    private boolean requestHandled;
    private int totalViewers;
    private LiveToast userSelector;
    /**
     * True from onNewMessage scheduling a batch check until a helper clears it.
     */
    private boolean hasPendingMsg;
    /**
     * Null until initGroupChat; sending is refused while it is null.
     */
    private TIMConversation chatConversation;
    private int layoutWidth;
    /**
     * 50 dp. Both the layout change needed before the header shifts and the distance the title
     * moves.
     */
    private final float swipeThreshold = AppHelper.dpToPx(50.0f);
    /**
     * Built in a field initialiser, so the delegate exists before onCreate and before any room
     * entry.
     */
    private RoomDelegate roomDelegate = new RoomDelegate(this);
    /**
     * User info by uid, used to name co-host views without a network fetch.
     */
    private Map<Long, SimpleUser> roomUsers = new HashMap<>(5);
    private ViewListCallback viewListCallback = new ViewListCallback(this);
    private GiftDialog giftDialog;
    private CameraSwitchCallback cameraSwitchCallback = new CameraSwitchCallback(this);
    /**弹幕发送的回调**/
    TIMValueCallBack<byte[]> commentSendCallback = new BarrageCallback(this);
    /**礼物送达的回调**/
    TIMValueCallBack<byte[]> timedSendCallback = new GiftCallback(this);
    /**消息送达的回调**/
    TIMValueCallBack<TIMMessage> messageCallback = new MessageCallback(this);
    private int closeButtonOffset;
    private int switcherOffset;
    /**
     * Used by enableSubCamera, the endpoint retry and role 2 in switchRoleMode.
     */
    private AVVideoCtrl.EnableCameraCompleteCallback cameraCallback = new CameraEnableCallback(this);
    private StreamingView videoPlayer;
    /**
     * When true while likes are animating, tap-likes are not sent to the room.
     */
    private boolean videoPaused;
    public TIMValueCallBack<byte[]> blobCallback = new SubLiveCallback(this);
    /**
     * Mode 3 selects the sub-camera path in onEndpointsChanged, onLayoutChange and
     * enableSubCamera. Modes below 3 go through prepareLocalStream. Set through setLiveMode.
     */
    private int liveMode;
    /**
     * One-shot guard shared by prepareLocalStream, enableSubCamera and the endpoint retry.
     */
    private boolean cameraRetried;
    private int subCameraOffsetX;
    /**
     * Host endpoint id, recorded on the first event 3 that names the host.
     */
    private String hostEndpointId;
    /**
     * Current co-host endpoint id; null or empty when there is none.
     */
    private String subEndpointId;
    /**
     * Link status 0 to 3, read by showSubLiveStatus and switchRoleMode.
     */
    private int subLiveStatus;
    private boolean hostEndpointReady;
    private LiveConfirmDialog inviteDialog;
    private LiveConfirmDialog waitingDialog;
    /**
     * Scene members stored by handleRoomInfo; they drive the logo panel, VIP list and gift
     * targets.
     */
    private RoomMembers activityInfo;
    private View logoPanel;
    /**
     * The room's remark. A non-empty value other than "0" triggers the scene fetch.
     */
    private String groupCode;
    /**
     * what codes for uiHandler messages; each must stay distinct, since the handler tells messages
     * apart only by this value.
     */
    private final int msgBarrage = 1;
    private final int msgGiftRefresh = 12;
    private final int msgUserJoin = 2;
    private final int msgTipUpdate = 3;
    private final int msgCounter = 4;
    private final int msgKickOff = 5;
    private final int msgClose = 6;
    private final int msgHalo = 7;
    private final int msgRecommend = 8;
    private final int msgDanmu = 9;
    private final int msgReserved10 = 10;
    private final int msgPraise = 11;
    private final int msgRefreshFollow = 13;
    private final int msgRoomState = 14;
    private final int msgSelfEnter = 15;
    private final int msgCustomEvent = 17;
    private final int msgDelayedCheck = 100;
    private final int msgDelayedAlt = 101;
    /**
     * Bound to the main looper, so messages posted from any thread are handled on the UI thread.
     */
    private Handler uiHandler = new BarrageHandler(this, Looper.getMainLooper());

    // Static accessors for the room's helper classes in unnamed (handlers, callbacks, tasks).
    private boolean chatEnabled;

    @Override
    public void onData(LiveChatItem item) {
        // Routes data-callback items through the same main-thread path as room messages.
        onAddMessage(item);
    }

    /**
     * None of these accessors check their argument; a null activity throws NullPointerException.
     */
    public static RoomMembers getActivityInfo(LivePlayerActivity a) { return a.activityInfo; }
    public static AVVideoCtrl.EnableCameraCompleteCallback getCameraCallback(LivePlayerActivity a) { return a.cameraCallback; }
    public static LiveChatAdapter getChatAdapter(LivePlayerActivity a) { return a.chatAdapter; }
    public static View getCloseButton(LivePlayerActivity a) { return a.closeButton; }
    public static ImageView getCommentButton(LivePlayerActivity a) { return a.commentButton; }
    public static View getCommentContainer(LivePlayerActivity a) { return a.commentContainer; }
    public static EditText getCommentInput(LivePlayerActivity a) { return a.commentInput; }
    public static TextView getFollowButton(LivePlayerActivity a) { return a.followButton; }
    public static GiftAnimationManager getGiftShowView(LivePlayerActivity a) { return a.giftShowView; }
    public static TextView getHaloText(LivePlayerActivity a) { return a.activityHaloText; }
    public static Handler getHongbaoHandler(LivePlayerActivity a) { return a.hongbaoHandler; }
    public static long getHostId(LivePlayerActivity a) { return a.hostId; }
    public static LiveConfirmDialog getInviteDialog(LivePlayerActivity a) { return a.inviteDialog; }
    public static void setInviteDialog(LivePlayerActivity a, LiveConfirmDialog d) { a.inviteDialog = d; }
    public static LiveConfirmDialog getWaitingDialog(LivePlayerActivity a) { return a.waitingDialog; }
    public static void setWaitingDialog(LivePlayerActivity a, LiveConfirmDialog d) { a.waitingDialog = d; }
    public static int getLayoutWidth(LivePlayerActivity a) { return a.layoutWidth; }
    public static void setLayoutWidth(LivePlayerActivity a, int w) { a.layoutWidth = w; }
    public static LikesAniView getLikesView(LivePlayerActivity a) { return a.likesView; }
    public static int[] getLikesOrigin(LivePlayerActivity a) { return a.likesOrigin; }
    public static PostInfo getLiveInfo(LivePlayerActivity a) { return a.liveInfo; }
    public static int getLiveMode(LivePlayerActivity a) { return a.liveMode; }
    public static void setLiveMode(LivePlayerActivity a, int mode) { a.liveMode = mode; }
    public static TimElemPool getMessageBuffer(LivePlayerActivity a) { return a.messageBuffer; }
    public static List<ApiResult> getPendingHongbao(LivePlayerActivity a) { return a.pendingHongbao; }
    public static long getRoomId(LivePlayerActivity a) { return a.roomId; }
    public static int getRoomState(LivePlayerActivity a) { return a.roomState; }
    public static void setRoomState(LivePlayerActivity a, int state) { a.roomState = state; }
    public static Map<Long, SimpleUser> getRoomUsers(LivePlayerActivity a) { return a.roomUsers; }
    public static EdgeRelativeLayout getRootLayout(LivePlayerActivity a) { return a.rootLayout; }
    public static View getShareButton(LivePlayerActivity a) { return a.shareButton; }
    public static int getSubCameraOffsetX(LivePlayerActivity a) { return a.subCameraOffsetX; }
    public static View getSubCloseButton(LivePlayerActivity a) { return a.subCloseButton; }
    public static String getSubEndpointId(LivePlayerActivity a) { return a.subEndpointId; }
    public static ImageView getSubLiveButton(LivePlayerActivity a) { return a.subLiveButton; }
    public static TextView getSubLiveName(LivePlayerActivity a) { return a.subLiveName; }
    public static int getSubLiveStatus(LivePlayerActivity a) { return a.subLiveStatus; }
    public static void setSubLiveStatus(LivePlayerActivity a, int status) { a.subLiveStatus = status; }
    public static View getSwitcherView(LivePlayerActivity a) { return a.switcherView; }
    public static int getTotalViewers(LivePlayerActivity a) { return a.totalViewers; }
    public static void setTotalViewers(LivePlayerActivity a, int n) { a.totalViewers = n; }
    public static int getOnlineCount(LivePlayerActivity a) { return a.onlineCount; }
    public static void setOnlineCount(LivePlayerActivity a, int n) { a.onlineCount = n; }
    public static Handler getUiHandler(LivePlayerActivity a) { return a.uiHandler; }
    public static StreamingView getVideoPlayer(LivePlayerActivity a) { return a.videoPlayer; }
    public static TextView getViewerWelcome(LivePlayerActivity a) { return a.viewerWelcome; }
    public static LiveViewerAdapter getViewersAdapter(LivePlayerActivity a) { return a.viewersAdapter; }
    /**
     * The same counter that the tap-like path raises.
     */
    public static void incrementViewerCount(LivePlayerActivity a) { a.viewerCount++; }
    public static boolean isCameraRetried(LivePlayerActivity a) { return a.cameraRetried; }
    public static void setCameraRetried(LivePlayerActivity a, boolean b) { a.cameraRetried = b; }
    public static boolean isChatEnabled(LivePlayerActivity a) { return a.chatEnabled; }
    public static void setChatEnabled(LivePlayerActivity a, boolean b) { a.chatEnabled = b; }
    public static boolean isControlsHidden(LivePlayerActivity a) { return a.controlsHidden; }
    public static boolean isHostEndpointReady(LivePlayerActivity a) { return a.hostEndpointReady; }
    public static boolean isVideoPaused(LivePlayerActivity a) { return a.videoPaused; }
    public static void setVideoPaused(LivePlayerActivity a, boolean b) { a.videoPaused = b; }
    public static void setHasPendingMsg(LivePlayerActivity a, boolean b) { a.hasPendingMsg = b; }
    public static void setHongbaoScheduled(LivePlayerActivity a, boolean b) { a.hongbaoScheduled = b; }
    public static void invokeDispatchMessages(LivePlayerActivity a, List<TimElemPool.PooledElem> elems) { a.dispatchMessages(elems); }
    public static void invokeEnableSubCamera(LivePlayerActivity a) { a.enableSubCamera(); }
    public static void invokeEnterRoom(LivePlayerActivity a, int rid) { a.enterRoom2(rid); }
    public static void invokeExitLiveUi(LivePlayerActivity a) { a.exitLiveUi(); }
    public static void invokeInitGroupChat(LivePlayerActivity a) { a.initGroupChat(); }
    public static void invokeLeaveRoom(LivePlayerActivity a) { a.leaveRoom(); }
    public static void invokePrepareLocalStream(LivePlayerActivity a) { a.prepareLocalStream(); }
    public static void invokeRefreshGiftCoins(LivePlayerActivity a) { a.refreshGiftCoins(); }
    public static int invokeSendCustomBytes(LivePlayerActivity a, byte[] bytes) { return a.sendCustomBytes(bytes); }
    public static void invokeShowCoinCount(LivePlayerActivity a, long count) { a.showCoinCount(count); }
    public static void invokeShowHongbaoDelayed(LivePlayerActivity a, ApiResult hb) { a.showHongbaoDelayed(hb); }
    public static void invokeShowHongbaoEffect(LivePlayerActivity a, int code, String message) { a.showHongbaoEffect(code, message); }
    public static void invokeShowOnlineCount(LivePlayerActivity a, int count) { a.showOnlineCount(count); }
    public static void invokeShowUserSelector(LivePlayerActivity a, String str) { a.showUserSelector(str); }
    public static void invokeSwitchRoleMode(LivePlayerActivity a, int role) { a.switchRoleMode(role); }
    public static void invokeToggleMenuPanel(LivePlayerActivity a, boolean menuShow) { a.toggleMenuPanel(menuShow); }
}
