/*
 * Runs the host side of one broadcast from a single activity, which is also the callback target
 * for the room request, chat items, IM message filtering, renderer readiness and the user dialog.
 * Progress is kept in roomStatus, published and closing, and onSuc, onEnterRoomResult and
 * onCameraEnabled check them so that answers arriving after closing do nothing. Incoming group
 * messages are pooled, flushed in 800 ms batches, turned by handleMessageElems into numbered
 * uiHandler messages, and handled on the main thread. The helper classes reach private state only
 * through the static accessors at the end.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.widgets.EdgeRelativeLayout;
import com.dorvelio.widgets.LikesAniView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.TIMAvManager;
import com.tencent.TIMCallBack;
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
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.AvatarImageSubscriber;
import unnamed.BanCallback;
import unnamed.StreamingBarrageHandler;
import unnamed.CameraEnableRunnable;
import unnamed.CloseLiveRequest;
import unnamed.CreateGroupCallback;
import unnamed.CreateLiveRequest;
import unnamed.DataCallback;
import unnamed.DeleteGroupFinishCallback;
import unnamed.GiftAnimationManager;
import unnamed.GroupListCallback;
import unnamed.InteractorExecutor;
import unnamed.ItemDialogCallback;
import unnamed.KeepAliveTask;
import unnamed.LiveCancelClickListener;
import unnamed.LiveConfirmDialog;
import unnamed.LiveCoverBitmapSubscriber;
import unnamed.LiveEditProfileClickListener;
import unnamed.LiveFinishedDialog;
import unnamed.LiveInfo;
import unnamed.LiveMessageCodec;
import unnamed.LiveNoopClickListener;
import unnamed.LiveRoom;
import unnamed.LiveStreamingCallback;
import unnamed.LiveStreamingStartRunnable;
import unnamed.LiveUserDialog;
import unnamed.LiveUsersDialog;
import unnamed.LiveViewerAdapter;
import unnamed.Logger;
import unnamed.LiveChatItem;
import unnamed.MessageFilter;
import unnamed.LiveChatAdapter;
import unnamed.MultiVideoStartCallback;
import unnamed.MultiVideoStopCallback;
import unnamed.MuteMemberDialogListener;
import unnamed.QavImManager;
import unnamed.RedPacketSendCallback;
import unnamed.ReportClickListener;
import unnamed.ResultCallback;
import unnamed.RoomInfoRequest;
import unnamed.RoomMembers;
import unnamed.SendBarrageCallback;
import unnamed.SendMessageCallback;
import unnamed.SimpleUser;
import unnamed.StreamingData;
import unnamed.StreamingView;
import unnamed.SubLiveInviteCallback;
import unnamed.SubLiveUserAdapter;
import unnamed.TimElemPool;
import unnamed.ApiResult;
import unnamed.UriUtil;
import unnamed.UserSession;
import unnamed.VideoRenderView;

/**
 * The host's screen: create the room (CreateLiveRequest), clear old IM groups and
 * create the room's group, enter the AV room as its creator, and once the camera runs publish the
 * live (PublishLiveRequest), start the room's recorder and keep it alive every 50 s (KeepAliveTask).
 * Closing tells the room (tp 95), stops the recorder (MultiVideoStopCallback saves the videos),
 * closes the live, deletes the group, leaves the AV room and shows the summary.
 * Room state: 0 creating, 2 group ready, 3 publishing, 9999 closed.
 */
public class LiveStreamingActivity extends BaseActivity implements View.OnClickListener, ResultCallback, DataCallback,
        MessageFilter, StreamingView.StreamingListener, LiveUserDialog.UserActionListener {
    /**
     * Request code checked in onActivityResult to start a new cover check; helpers get it through
     * getRequestCode.
     */
    private static final int REQUEST_AVATAR = 0x4c53;

    /**
     * These views are bound once in onCreate, and many are handed to the helper classes through
     * the static accessors.
     */
    private EdgeRelativeLayout rootLayout;
    private GLRootView glRootView;
    private View readyPanel;
    private EditText titleInput;
    private Spinner sceneSpinner;
    private CompoundButton locToggle;
    private CompoundButton recordToggle;
    private View startButton;
    private View liveControls;
    private View closeButton;
    private View shareButton;
    private View cameraSwitcher;
    private View torchButton;
    private View qualityButton;
    private View micButton;
    private View beautyButton;
    private View menuButton;
    private View fullscreenButton;
    private View commentButton;
    private View commentContainer;
    private EditText commentInput;
    private TextView coinView;
    private TextView viewersCountText;
    private TextView viewerWelcome;
    private TextView activityHalo;
    private TextView bestFanView;
    private View subLiveButton;
    private View subLiveClose;
    private TextView subLiveName;
    private View subLiveHostWait;
    private View subLiveWaitClose;
    private SimpleDraweeView subLiveWaitAvatar;
    private TextView subLiveWaitName;
    private LikesAniView likesAnimView;
    private ListView chatListView;
    private RecyclerView viewersList;

    private LiveChatAdapter chatAdapter;
    private LiveViewerAdapter viewersAdapter;
    private SubLiveUserAdapter subLiveAdapter;
    public LiveUsersDialog subLiveUsersDialog;
    private GiftAnimationManager giftShowView;
    private StreamingView videoRenderer;
    /**
     * Collects IM elements in onNewMessage until the delayed flush message 100 runs; helpers reach
     * it through getMessageHandler.
     */
    private final TimElemPool messageHandler = new TimElemPool();
    /**
     * Bound to the main looper, so messages that handleMessageElems sends from a worker thread are
     * handled on the UI thread.
     */
    private final Handler uiHandler = new StreamingBarrageHandler(this, Looper.getMainLooper());
    /**
     * First posted on cameraSwitcher 50 000 ms after publishing; both stopStreaming and onDestroy
     * remove it from that view's queue.
     */
    private final Runnable keepAliveTask = new KeepAliveTask(this);
    /**
     * The shown SDK callbacks hold the activity only weakly; if it has been collected when the SDK
     * answers, the callback does nothing.
     */
    private final AVVideoCtrl.EnableCameraCompleteCallback cameraCallback = new CameraCallback(this);
    private final RoomDelegate roomDelegate = new RoomDelegate(this);
    public final TIMCallBack imCallback = new BanCallback(this);
    private TIMConversation chatConversation;

    /**
     * Set by onSuc from the created room; while it is null the room does not exist, and several
     * methods return early or finish on that.
     */
    private StreamingData roomInfo;
    private RoomMembers activityInfo;
    private LiveRoom selectedScene;
    /**
     * Only setRoomStatus moves it to 2 from outside; startLive requires exactly 2, onCameraEnabled
     * moves it to 3, and stopStreaming sets 9999.
     */
    private int roomStatus;
    /**
     * Becomes true once the camera is on and publishing starts; it decides the close confirmation,
     * the tp 95 and recorder-stop steps, and summary versus plain finish.
     */
    private boolean published;
    /**
     * Makes stopStreaming run its teardown at most once, even with repeated close taps or failure
     * paths.
     */
    private boolean closing;
    private boolean cameraNeedStatus = true;
    /**
     * True while flush message 100 is queued; onNewMessage only schedules another when it is
     * false, and helpers clear it through setMessageSyncPending.
     */
    private boolean messageSyncPending;
    /**
     * Allows only one link invite in flight; it is set in inviteSubLive and cleared by helpers
     * through setSubLiveRequesting.
     */
    private boolean subLiveRequesting;
    /**
     * Uid of the viewer last invited to link; -1 means none is pending.
     */
    private long pendingSubLiveUid = -1L;
    /**
     * Uid of the linked guest, 0 when there is none; endpoint updates and the close button act
     * only when it is non-zero.
     */
    private long subLiveUserId;
    /**
     * Coins gained during this live; showCoins adds them to the room's starting coin count.
     */
    private int roomCoins;
    private int fansNum;
    private int viewerNum;
    private int layoutWidth;
    private String location = "";
    private final int[] viewPosition = new int[2];
    private final int[] videoSize = new int[2];
    /**
     * Filled from join notices (tp 84), keyed by uid, and read and trimmed by helpers through the
     * accessors.
     */
    private final Map<Long, SimpleUser> userCacheMap = new HashMap<Long, SimpleUser>();
    /**
     * Running gift value per sender uid, summed in updateBestFanOf.
     */
    private final Map<Long, Long> fanValues = new HashMap<Long, Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this activity shows, so a broadcast is not cut off by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_streaming);
        rootLayout = (EdgeRelativeLayout) findViewById(R.id.streaming_root);
        glRootView = (GLRootView) findViewById(R.id.av_video_glview);
        readyPanel = findViewById(R.id.live_ready_panel);
        titleInput = (EditText) findViewById(R.id.live_title);
        sceneSpinner = (Spinner) findViewById(R.id.live_scene);
        locToggle = (CompoundButton) findViewById(R.id.live_loc_toggle);
        recordToggle = (CompoundButton) findViewById(R.id.live_record_toggle);
        startButton = findViewById(R.id.live_start);
        liveControls = findViewById(R.id.live_controls);
        closeButton = findViewById(R.id.live_close);
        shareButton = findViewById(R.id.live_share);
        cameraSwitcher = findViewById(R.id.live_switcher);
        torchButton = findViewById(R.id.live_torch);
        qualityButton = findViewById(R.id.live_quality);
        micButton = findViewById(R.id.live_mic);
        beautyButton = findViewById(R.id.live_beauty);
        menuButton = findViewById(R.id.live_menu);
        fullscreenButton = findViewById(R.id.live_fullscreen);
        commentButton = findViewById(R.id.cmt_btn);
        commentContainer = findViewById(R.id.cmt_container);
        commentInput = (EditText) findViewById(R.id.live_comment);
        coinView = (TextView) findViewById(R.id.host_coin);
        viewersCountText = (TextView) findViewById(R.id.live_viewers_num);
        viewerWelcome = (TextView) findViewById(R.id.live_viewer_welcome);
        activityHalo = (TextView) findViewById(R.id.tv_activity_halo);
        bestFanView = (TextView) findViewById(R.id.live_best_fan);
        subLiveButton = findViewById(R.id.sub_live_btn);
        subLiveClose = findViewById(R.id.sub_live_close);
        subLiveName = (TextView) findViewById(R.id.sub_live_name);
        subLiveHostWait = findViewById(R.id.sub_live_host_wait);
        subLiveWaitClose = findViewById(R.id.sub_live_wait_close);
        subLiveWaitAvatar = (SimpleDraweeView) findViewById(R.id.sub_live_wait_avatar);
        subLiveWaitName = (TextView) findViewById(R.id.sub_live_wait_name);
        likesAnimView = (LikesAniView) findViewById(R.id.live_sprites);
        chatListView = (ListView) findViewById(R.id.live_chat);
        viewersList = (RecyclerView) findViewById(R.id.live_viewers);

        // One listener serves all these views and dispatches by id in onClick; cmt_send is bound
        // here even though it has no field.
        for (View v : new View[]{startButton, closeButton, shareButton, cameraSwitcher, torchButton, qualityButton, micButton,
                beautyButton, menuButton, fullscreenButton, commentButton, subLiveButton, subLiveClose, subLiveWaitClose,
                findViewById(R.id.cmt_send)}) {
            v.setOnClickListener(this);
        }
        chatAdapter = new LiveChatAdapter(this, chatListView, this);
        chatListView.setAdapter(chatAdapter);
        giftShowView = new GiftAnimationManager(findViewById(R.id.gift_show), findViewById(R.id.gift_show2));
        giftShowView.setSender(chatAdapter);
        giftShowView.setClickListener(new ItemDialogCallback(this));
        viewersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        viewersAdapter = new LiveViewerAdapter(this, null, viewersList);
        viewersList.setAdapter(viewersAdapter);
        subLiveAdapter = new SubLiveUserAdapter(this);
        subLiveUsersDialog = new LiveUsersDialog(this);
        beautyButton.getViewTreeObserver().addOnPreDrawListener(new unnamed.LayoutPreDrawListener(this));
        // Everything starts hidden: the ready panel appears once the group is ready, and the live
        // controls appear in initStreamingSetting after publishing.
        subLiveHostWait.setVisibility(View.GONE);
        subLiveClose.setVisibility(View.INVISIBLE);
        subLiveName.setVisibility(View.INVISIBLE);
        liveControls.setVisibility(View.INVISIBLE);
        readyPanel.setVisibility(View.INVISIBLE);
        // The cover check runs alongside room creation, so a missing or small avatar is reported
        // before the host starts.
        checkCover();
        // Groups left over from an earlier broadcast are deleted or quit before a new one is made.
        TIMGroupManager.getInstance().getGroupList(new GroupListCallback(this));
        // onSuc treats a StreamingData result as the created room and continues from there.
        CreateLiveRequest.createLive(this);
    }

    /** The host's avatar is the live cover; one smaller than 300 px asks for a new one (message 102). */
    private void checkCover() {
        String avatar = UserSession.getUser().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            // Having no avatar at all leads to the same upload prompt as one that is too small.
            uiHandler.sendEmptyMessage(102);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(avatar)).build();
        // The decoded image is judged by LiveCoverBitmapSubscriber on the interactor executor, not
        // on the UI thread.
        com.facebook.datasource.DataSource source = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        source.subscribe(new LiveCoverBitmapSubscriber(this, source), InteractorExecutor.getInstance().getExecutor());
    }

    @Override
    public void onSuc(Object state, ApiResult result) {
        // Results that arrive while finishing or after closing (status 9999) are dropped, so no
        // group is created for a closed live.
        if (isFinishing() || roomStatus >= 9999 || result == null) {
            return;
        }
        // The created room fills the scene list and coin label, then creates an AVChatRoom group
        // named after the host's uid with no initial members; CreateGroupCallback carries on from
        // there.
        if (result.data instanceof StreamingData) {
            roomInfo = (StreamingData) result.data;
            setupScenes(roomInfo.rooms);
            showCoins();
            TIMGroupManager.getInstance().createGroup("AVChatRoom", new ArrayList<String>(), UserSession.getUser().getUidString(),
                    new CreateGroupCallback(this));
        } else if (result.data instanceof RoomMembers) {
            // Kept only for helpers, which read it through getActivityInfo.
            activityInfo = (RoomMembers) result.data;
        }
    }

    @Override
    public void onErr(Object state, String message) {
        // Errors are shown only while no room exists; once roomInfo is set, later failures
        // reported here stay silent.
        if (roomInfo == null) {
            showTipDialog(R.drawable.popover_error, TextUtils.isEmpty(message) ? getString(R.string.network_err) : message, true);
        }
    }

    private void setupScenes(List<LiveRoom> rooms) {
        // A null room list is treated as empty, and an empty list hides the spinner.
        final List<LiveRoom> scenes = rooms == null ? new ArrayList<LiveRoom>() : rooms;
        List<String> titles = new ArrayList<String>();
        for (LiveRoom room : scenes) {
            titles.add(room.title);
        }
        sceneSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, titles));
        sceneSpinner.setVisibility(scenes.isEmpty() ? View.GONE : View.VISIBLE);
        sceneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LiveRoom room = scenes.get(position);
                // the last entry, with an empty sid, is the ordinary live
                selectedScene = TextUtils.isEmpty(room.sid) ? null : room;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the ordinary live is used, so no scene is fetched after
                // publishing.
                selectedScene = null;
            }
        });
    }

    private void showReadyView() {
        readyPanel.setVisibility(View.VISIBLE);
    }

    /** Start: enter the AV room as its creator; the camera comes on once the room is entered. */
    private void startLive() {
        // The room must exist and its group must be ready (status 2); anything earlier or later
        // ignores the tap.
        if (roomInfo == null || roomStatus != 2) {
            return;
        }
        AVContext context = QavImManager.getInstance().getAVContext();
        // The panel is still visible at this point, so the host can tap start again once the AV
        // context exists.
        if (context == null) {
            showMsg(R.string.network_err);
            return;
        }
        readyPanel.setVisibility(View.GONE);
        AppHelper.hideKeyboard(this);
        // The host enters with its app room id and asks for the room to be created if needed; the
        // other numeric fields are passed as given.
        AVRoomMulti.EnterRoomParam param = new AVRoomMulti.EnterRoomParam();
        param.appRoomId = roomInfo.roomId;
        // -1 sets every bit of the privilege mask.
        param.authBits = -1L;
        param.avControlRole = "host";
        param.autoCreateRoom = true;
        param.audioCategory = 1;
        param.videoRecvMode = 1;
        // The outcome arrives asynchronously in RoomDelegate.onEnterRoomComplete, which calls
        // onEnterRoomResult.
        context.enterRoom(2, roomDelegate, param);
    }

    void onEnterRoomResult(int result) {
        // If the live was closed while entering, the room that was just entered is left at once
        // and no renderer is created.
        if (roomStatus >= 9999) {
            QavImManager.getInstance().getAVContext().exitRoom();
            return;
        }
        // Any non-zero code is a failure: the code is shown and the live is torn down through
        // stopStreaming.
        if (result != 0) {
            showMsg("进入直播间失败，code=" + result);
            stopStreaming();
            return;
        }
        // The renderer exists only from here on, which is why onPause, onResume and exitRoom check
        // it for null; its readiness comes back in onReady.
        videoRenderer = new StreamingView(this, glRootView, this);
        videoRenderer.setHost(true);
        videoRenderer.resume();
    }

    @Override
    public void onReady() {
        // The host's own uid is shown as the local video, then the camera is enabled from the UI
        // thread and its result reaches onCameraEnabled.
        videoRenderer.setLocalVideo(UserSession.getUser().getUidString());
        cameraSwitcher.post(new CameraEnableRunnable(this));
    }

    void onCameraEnabled(boolean enable, int result) {
        // On failure the status stays 2 and nothing is published.
        if (result != 0) {
            showMsg("打开摄像头失败，code=" + result);
            return;
        }
        // Publishing happens once: later camera callbacks, or any that arrive after closing
        // (status 9999), skip this block.
        if (enable && !published && roomStatus == 2) {
            published = true;
            roomStatus = 3;
            // The trimmed title goes with the publish step, which runs on the UI thread.
            cameraSwitcher.post(new LiveStreamingStartRunnable(this, titleInput.getText().toString().trim()));
        }
    }

    /** After publishing: chat opens, controls show, and the room is kept alive every 50 s. */
    private void initStreamingSetting() {
        // The start time is marked for the renderer here, after publishing has begun.
        videoRenderer.markStartTime();
        liveControls.setVisibility(View.VISIBLE);
        // sendCustomMessage returns -1 until this conversation exists, so chat and guest-removal
        // messages can only be sent after publishing.
        chatConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomInfo.groupId);
        // From now on onNewMessage and shouldSkip receive IM traffic; the listener is removed
        // again in stopStreaming and onDestroy.
        GuangQuanApplication.getInstance().addListener(this);
        cameraSwitcher.postDelayed(keepAliveTask, 50000L);
        TIMAvManager.RecordParam record = TIMAvManager.getInstance().new RecordParam();
        // The recording file name is built from the room id, for example room 1234 gives
        // "live_1234".
        record.setFilename("live_" + roomInfo.roomId);
        TIMAvManager.getInstance().requestMultiVideoRecorderStart(recordRoom(), record, new MultiVideoStartCallback(this));
        // A scene is fetched only when one with a non-empty sid was chosen.
        if (selectedScene != null) {
            unnamed.SceneRequest.fetchScene(this, roomInfo.roomId, selectedScene.sid);
        }
    }

    private TIMAvManager.RoomInfo recordRoom() {
        // A fresh RoomInfo with the same room id is built for each call, so recorder start and
        // stop address the same room.
        TIMAvManager.RoomInfo room = TIMAvManager.getInstance().new RoomInfo();
        room.setRoomId(roomInfo.roomId);
        return room;
    }

    @Override
    public boolean onNewMessage(TIMMessage message) {
        // Elements are only pooled here; decoding waits for the batched flush.
        for (int i = 0; i < message.getElementCount(); i++) {
            messageHandler.addElem(message.getElement(i));
        }
        // The first element after a flush schedules message 100 for 800 ms later. Elements that
        // arrive before then only accumulate, so there is at most one flush per window.
        if (!messageSyncPending && !messageHandler.isEmpty()) {
            messageSyncPending = true;
            uiHandler.sendEmptyMessageDelayed(100, 800);
        }
        return false;
    }

    @Override
    public boolean shouldSkip(String groupId, long createTime) {
        // Everything is skipped until the room exists. After that, only the room's own group, an
        // empty group id and "gq_admin" pass; for example, a message from group "other" is
        // skipped.
        return roomInfo == null || (!TextUtils.equals(groupId, roomInfo.groupId) && !TextUtils.isEmpty(groupId)
                && !TextUtils.equals("gq_admin", groupId));
    }

    /** Runs off the UI thread: decodes the room's elements into uiHandler messages. */
    private void handleMessageElems(List<TimElemPool.PooledElem> elems) {
        for (TimElemPool.PooledElem elem : elems) {
            // Only custom elements carry the room's JSON messages; among the others, only group
            // deletion is acted on.
            if (elem.type == TIMElemType.Custom) {
                LiveMessageCodec.JsonMessage msg = LiveMessageCodec.parse(elem.data);
                // Payloads the codec cannot parse are dropped without notice.
                if (msg == null) {
                    continue;
                }
                switch (msg.getType()) {
                    // These types become plain chat notices through message 1.
                    case -10003:
                    case -10002:
                    case -10001:
                    case 85:
                        onAddMessage(msg.toNotice());
                        break;
                    // tp 84 becomes a notice (message 11), a cached user (message 2) and a counter
                    // update (message 4, lc as arg1 and c as arg2).
                    case 84: {
                        LiveChatItem notice = msg.toNotice();
                        uiHandler.sendMessage(uiHandler.obtainMessage(11, notice));
                        // The notice reuses its fields for the user: createTime holds the uid, url
                        // the nickname and subtitle the avatar.
                        SimpleUser user = new SimpleUser();
                        user.setUid(notice.createTime);
                        user.setNickname(notice.url);
                        user.setAvatar(notice.subtitle);
                        userCacheMap.put(user.getUid(), user);
                        uiHandler.sendMessage(uiHandler.obtainMessage(2, user));
                        uiHandler.sendMessage(uiHandler.obtainMessage(4, msg.getInt("lc"), msg.getInt("c")));
                        break;
                    }
                    case 86:
                        // tp 86 sends cu as message 3, followed by the same lc/c counter update as
                        // tp 84.
                        uiHandler.sendMessage(uiHandler.obtainMessage(3, msg.getLong("cu")));
                        uiHandler.sendMessage(uiHandler.obtainMessage(4, msg.getInt("lc"), msg.getInt("c")));
                        break;
                    case 90: {
                        LiveInfo gift = msg.toLiveInfo();
                        // tp 90 is turned into a LiveInfo and handed to the UI as message 8.
                        uiHandler.sendMessage(uiHandler.obtainMessage(8, gift));
                        break;
                    }
                    case 91:
                        // tp 91 passes halo and c as arg1 and arg2 of message 7.
                        uiHandler.sendMessage(uiHandler.obtainMessage(7, msg.getInt("halo"), msg.getInt("c")));
                        break;
                    case 93: {
                        LiveChatItem barrage = msg.toNotice();
                        // A barrage with an image URL in detail is shown only after its image
                        // decodes, which AvatarImageSubscriber handles; one without an image goes
                        // straight out as message 9.
                        if (!TextUtils.isEmpty(barrage.detail)) {
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(barrage.detail))
                                    .setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
                            Fresco.getImagePipeline().fetchDecodedImage(request, null)
                                    .subscribe(new AvatarImageSubscriber(this, barrage), InteractorExecutor.getInstance().getExecutor());
                        } else {
                            uiHandler.sendMessage(uiHandler.obtainMessage(9, barrage));
                        }
                        break;
                    }
                    case 97:
                        // tp 97 sends its uid as message 15, and tp 98 sends its user as message
                        // 16; any other type is ignored.
                        uiHandler.sendMessage(uiHandler.obtainMessage(15, msg.getLong("uid")));
                        break;
                    case 98:
                        uiHandler.sendMessage(uiHandler.obtainMessage(16, msg.toUser()));
                        break;
                }
            } else if (elem.type == TIMElemType.GroupSystem && elem.subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                uiHandler.sendEmptyMessage(99);
            }
        }
    }

    @Override
    public void onData(LiveChatItem item) {
        // Items from the DataCallback source take the same message 1 path as decoded notices.
        onAddMessage(item);
    }

    public void onAddMessage(LiveChatItem item) {
        // Null items are dropped, so a failed toNotice adds no empty row.
        if (item != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(1, item));
        }
    }

    private int sendCustomMessage(byte[] bytes) {
        // -1 means nothing was sent: either the chat is not open yet (before publishing) or the
        // payload is empty.
        if (chatConversation == null || bytes == null || bytes.length == 0) {
            return -1;
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(bytes);
        // A non-zero result from addElement is returned as is, and nothing is sent.
        int ret = msg.addElement(elem);
        // 0 only means the message was handed over; SendMessageCallback learns whether it was
        // delivered.
        if (ret == 0) {
            chatConversation.sendMessage(msg, new SendMessageCallback(this));
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_start) {
            startLive();
        } else if (id == R.id.live_close) {
            // Only a live that has been published asks for confirmation; before that, closing
            // happens at once.
            if (published) {
                new LiveConfirmDialog(this).showDialog("确定结束直播吗？", "结束", "取消", new LiveCancelClickListener(this),
                        new LiveNoopClickListener(this), null);
            } else {
                stopStreaming();
            }
        } else if (id == R.id.live_switcher) {
            // The switcher stays disabled until CameraSwitchCallback answers, which keeps two
            // switches from overlapping.
            v.setEnabled(false);
            // The tag alternates: a null tag gives camera id 0 and sets TRUE, and the next tap
            // gives id 1 and clears it.
            boolean front = v.getTag() != Boolean.TRUE;
            v.setTag(front ? Boolean.TRUE : null);
            QavImManager.getInstance().getAVContext().getVideoCtrl().switchCamera(front ? 0 : 1, new CameraSwitchCallback(this));
        } else if (id == R.id.live_mic) {
            // Selected means muted: the mic is enabled only while the button is not selected.
            v.setSelected(!v.isSelected());
            QavImManager.getInstance().getAVContext().getAudioCtrl().enableMic(!v.isSelected());
        } else if (id == R.id.live_fullscreen) {
            // The same tag toggle is used: the first tap hides chat and the welcome line, and the
            // next tap shows them again.
            boolean hide = v.getTag() != Boolean.TRUE;
            v.setTag(hide ? Boolean.TRUE : null);
            chatListView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            viewerWelcome.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            // On hiding, message 13 is sent and any gift animations on screen are cleared.
            if (hide) {
                uiHandler.sendEmptyMessage(13);
                giftShowView.clearAll();
            }
        } else if (id == R.id.cmt_btn) {
            commentContainer.setVisibility(View.VISIBLE);
            // Focus is requested in a posted runnable so it happens after the container has become
            // visible.
            commentInput.post(new unnamed.LiveStreamingFocusRunnable(this));
        } else if (id == R.id.cmt_send) {
            String text = commentInput.getText().toString().trim();
            // The input is cleared only when the message element was accepted (0); empty or
            // whitespace-only text is ignored.
            if (!TextUtils.isEmpty(text) && sendCustomMessage(LiveMessageCodec.buildTextMessage(text)) == 0) {
                commentInput.setText("");
            }
        } else if (id == R.id.sub_live_btn) {
            subLiveUsersDialog.show(subLiveAdapter);
        } else if (id == R.id.sub_live_close) {
            // The removal message is sent only for a linked guest; resetting the id to 0 also
            // makes endpoint updates ignore that guest.
            if (subLiveUserId != 0) {
                sendCustomMessage(LiveMessageCodec.buildRemoveUserMessage(roomInfo.roomId, subLiveUserId));
                subLiveUserId = 0;
            }
            subLiveClose.setVisibility(View.INVISIBLE);
            subLiveName.setVisibility(View.INVISIBLE);
        } else if (id == R.id.sub_live_wait_close) {
            hideSubLiveWait();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the close button, so it gets the same confirmation and teardown
            // and never finishes the activity directly.
            closeButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Ends the live: tells the room, closes it on the server and deletes its group. */
    private void stopStreaming() {
        // Teardown runs only once; later calls, for example from a failure during closing, return
        // here.
        if (closing) {
            return;
        }
        closing = true;
        // published is read before teardown, while it still reflects whether the live actually
        // went out.
        boolean wasLive = published;
        // Status 9999 makes onSuc, onEnterRoomResult and onCameraEnabled ignore any answers still
        // in flight.
        roomStatus = 9999;
        cameraSwitcher.removeCallbacks(keepAliveTask);
        GuangQuanApplication.getInstance().removeListener(this);
        // Without a room nothing exists on the server side, so the activity simply finishes.
        if (roomInfo == null) {
            finish();
            return;
        }
        // The room close message and the recorder stop only make sense if publishing started;
        // MultiVideoStopCallback handles the recorder's answer.
        if (wasLive) {
            TIMRelay.getInstance().sendDataWithEncryption(LiveMessageCodec.buildRoomCloseMessage(roomInfo.roomId), new RedPacketSendCallback(this));
            TIMAvManager.getInstance().requestMultiVideoRecorderStop(recordRoom(), new MultiVideoStopCallback(this));
        }
        // The server-side close is requested for every created room, whether or not it was
        // published.
        CloseLiveRequest.closeLive(roomInfo.roomId);
        // When there is a group, leaving the AV room waits for DeleteGroupFinishCallback; exitRoom
        // runs directly only when there is no group.
        if (!TextUtils.isEmpty(roomInfo.groupId)) {
            TIMGroupManager.getInstance().deleteGroup(roomInfo.groupId, new DeleteGroupFinishCallback(this));
        } else {
            exitRoom();
        }
    }

    /** After the group is gone: leave the AV room and fetch the totals for the summary. */
    private void exitRoom() {
        // Either of these may be absent if closing happens before the room was entered or without
        // an AV context.
        if (videoRenderer != null) {
            videoRenderer.destroy();
        }
        if (QavImManager.getInstance().getAVContext() != null) {
            QavImManager.getInstance().getAVContext().exitRoom();
        }
        // A published live fetches its totals for the summary, which LiveStreamingCallback
        // receives; otherwise the activity just finishes.
        if (published) {
            RoomInfoRequest.fetchRoomInfo(new LiveStreamingCallback(this), roomInfo.roomId);
        } else {
            finish();
        }
    }

    private void showLiveEndDialog(int coins, int viewers) {
        if (isFinishing()) {
            return;
        }
        // Duration in whole seconds since createTime, in ms. For example, 1 000 000 then and 1 090
        // 500 now gives 90. A zero createTime gives 0, and a clock that reads earlier than
        // createTime is clamped to 0.
        int seconds = roomInfo == null || roomInfo.createTime == 0 ? 0 : (int) Math.max(0, (System.currentTimeMillis() - roomInfo.createTime) / 1000L);
        new LiveFinishedDialog.Builder(this).setLiveDuration(seconds).setCoinCount(coins).setViewerCount(viewers)
                .setFaceUrl(UserSession.getUser().getAvatar()).setBackgroundUrl(UserSession.getUser().getAvatar())
                .setShowFollow(false).build().show();
    }

    public void showContributorPanel() {
        // Opens the same linkable-viewer list as the sub_live_btn tap.
        subLiveUsersDialog.show(subLiveAdapter);
    }

    /** Asks the server to link a viewer's camera; SubLiveInviteCallback reports the answer. */
    public void inviteSubLive(long uid) {
        // Only one invite can be pending, and none is sent before the room exists.
        if (subLiveRequesting || roomInfo == null) {
            return;
        }
        // Both fields are cleared by the invite callback through setSubLiveRequesting and
        // setPendingSubLiveUid.
        subLiveRequesting = true;
        pendingSubLiveUid = uid;
        TIMRelay.getInstance().sendDataWithEncryption(LiveMessageCodec.buildReplyMessage(roomInfo.roomId, uid, 1), new SubLiveInviteCallback(this));
    }

    public void onSubLiveUserSelected(SimpleUser user) {
        // The host's user dialog allows banning; its actions come back to onReport, onAtUser,
        // onBan and onFollowChanged.
        new LiveUserDialog.Builder(this).setRelation(user).setListener(this).setCanBan(true).build().show();
    }

    @Override
    public void onReport(long uid, String nickname) {
        // A null nickname shows as empty quotes; the report itself is sent by ReportClickListener
        // only after confirmation.
        new LiveConfirmDialog(this).showDialog("举报用户“" + (nickname == null ? "" : nickname) + "”", "举报", "取消",
                new ReportClickListener(this, uid), new LiveNoopClickListener(this), null);
    }

    @Override
    public void onAtUser(String nickname) {
        if (nickname != null) {
            // The mention is appended to any text already typed, for example "hi" and "Tom" give
            // "hi@Tom ", and the comment box then opens.
            commentInput.getText().append("@").append(nickname).append(" ");
            commentButton.performClick();
        }
    }

    @Override
    public void onFollowChanged(boolean followed, long uid) {
    }

    @Override
    public void onBan(long uid, String nickname) {
        new LiveConfirmDialog(this).showDialog("禁言用户“" + (nickname == null ? "" : nickname) + "”", "禁言", "取消",
                new MuteMemberDialogListener(this, uid), new LiveNoopClickListener(this), null);
    }

    private void showCoins() {
        // For example, a room coin of 120 plus 30 gained gives the label followed by "150"; before
        // the room exists it shows 0.
        coinView.setText(getString(R.string.guangquan_coin) + " " + (roomInfo == null ? 0 : roomInfo.coin + roomCoins));
    }

    private void showSubLiveWait(SimpleUser user) {
        subLiveHostWait.setVisibility(View.VISIBLE);
        // The guest's uid is kept as the close view's tag.
        subLiveWaitClose.setTag(user.getUid());
        subLiveWaitAvatar.setImageURI(UriUtil.parseUri(user.getAvatar()));
        subLiveWaitName.setText(user.getNickname());
    }

    private void hideSubLiveWait() {
        subLiveHostWait.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cover is checked again whatever the result code, so cancelling the avatar upload
        // shows the prompt again if needed.
        if (requestCode == REQUEST_AVATAR) {
            checkCover();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The renderer exists only after the AV room was entered, so pausing and resuming before
        // that do nothing.
        if (videoRenderer != null) {
            videoRenderer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoRenderer != null) {
            videoRenderer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        giftShowView.stop();
        // Pending uiHandler messages are dropped so none of them touches views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        cameraSwitcher.removeCallbacks(keepAliveTask);
        // Repeated here because the activity can be destroyed without stopStreaming having run.
        GuangQuanApplication.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Forwards AV room events to the activity through a weak reference; only room entry and
     * endpoint updates are acted on.
     */
    static class RoomDelegate implements AVRoomMulti.Delegate {
        private final WeakReference<LiveStreamingActivity> ref;

        RoomDelegate(LiveStreamingActivity activity) {
            ref = new WeakReference<LiveStreamingActivity>(activity);
        }

        @Override
        public void onEnterRoomComplete(int result) {
            LiveStreamingActivity activity = ref.get();
            if (activity != null) {
                activity.onEnterRoomResult(result);
            }
        }

        @Override
        public void onExitRoomComplete(int result) {
        }

        @Override
        public void onEndpointsUpdateInfo(int eventId, String[] updateList) {
            LiveStreamingActivity activity = ref.get();
            // a linked guest's camera came on: ask for its view (ViewListCompleteCallback)
            if (activity != null && eventId == 3 && updateList != null && activity.subLiveUserId != 0) {
                for (String id : updateList) {
                    // Endpoints are matched by comparing their identifier with the guest's uid as
                    // text, and each match requests one view.
                    if (TextUtils.equals(id, String.valueOf(activity.subLiveUserId))) {
                        // The view request result goes to ViewListCompleteCallback.
                        com.tencent.av.sdk.AVEndpoint.requestViewList(new String[]{id}, new com.tencent.av.sdk.AVView[]{new com.tencent.av.sdk.AVView()},
                                1, new unnamed.ViewListCompleteCallback(activity));
                    }
                }
            }
        }

        @Override
        public void OnPrivilegeDiffNotify(int privilege) {
        }

        @Override
        public void OnSemiAutoRecvCameraVideo(String[] identifierList) {
        }
    }

    /**
     * Relays the camera enable result to onCameraEnabled unless the activity has been collected.
     */
    static class CameraCallback extends AVVideoCtrl.EnableCameraCompleteCallback {
        private final WeakReference<LiveStreamingActivity> ref;

        CameraCallback(LiveStreamingActivity activity) {
            ref = new WeakReference<LiveStreamingActivity>(activity);
        }

        @Override
        protected void onComplete(boolean enable, int result) {
            LiveStreamingActivity activity = ref.get();
            if (activity != null) {
                activity.onCameraEnabled(enable, result);
            }
        }
    }

    /**
     * Re-enables the switcher whatever the result code, so a failed switch does not leave it
     * disabled.
     */
    static class CameraSwitchCallback extends AVVideoCtrl.SwitchCameraCompleteCallback {
        private final WeakReference<LiveStreamingActivity> ref;

        CameraSwitchCallback(LiveStreamingActivity activity) {
            ref = new WeakReference<LiveStreamingActivity>(activity);
        }

        @Override
        protected void onComplete(int cameraId, int result) {
            LiveStreamingActivity activity = ref.get();
            if (activity != null) {
                // Re-enabled before the toggle-state runnable is posted, so the button works again
                // as soon as the SDK answers.
                activity.cameraSwitcher.setEnabled(true);
                activity.cameraSwitcher.post(new unnamed.ToggleStateRunnable(activity));
            }
        }
    }

    // Static accessors for the helper classes in unnamed (handlers, callbacks, tasks).
    public static void addSubLiveUserOf(LiveStreamingActivity a, SimpleUser user) { a.subLiveAdapter.addUser(user); }
    public static void exitRoomOf(LiveStreamingActivity a) { a.exitRoom(); }
    public static TextView getActivityHalo(LiveStreamingActivity a) { return a.activityHalo; }
    public static RoomMembers getActivityInfo(LiveStreamingActivity a) { return a.activityInfo; }
    public static View getBeautyButton(LiveStreamingActivity a) { return a.beautyButton; }
    public static SimpleUser getCachedUser(LiveStreamingActivity a, long uid) { return a.userCacheMap.get(uid); }
    public static void removeCachedUser(LiveStreamingActivity a, long uid) { a.userCacheMap.remove(uid); }
    public static Map<Long, SimpleUser> getUserCacheMap(LiveStreamingActivity a) { return a.userCacheMap; }
    public static AVVideoCtrl.EnableCameraCompleteCallback getCameraCallback(LiveStreamingActivity a) { return a.cameraCallback; }
    public static boolean isCameraNeedStatus(LiveStreamingActivity a) { return a.cameraNeedStatus; }
    public static View getCameraSwitcher(LiveStreamingActivity a) { return a.cameraSwitcher; }
    public static LiveChatAdapter getChatAdapter(LiveStreamingActivity a) { return a.chatAdapter; }
    public static View getCommentButton(LiveStreamingActivity a) { return a.commentButton; }
    public static EditText getCommentInput(LiveStreamingActivity a) { return a.commentInput; }
    public static int getFansNum(LiveStreamingActivity a) { return a.fansNum; }
    public static void setFansNum(LiveStreamingActivity a, int n) { a.fansNum = n; }
    public static int getViewerNum(LiveStreamingActivity a) { return a.viewerNum; }
    /**
     * The long count is cast to int, so values above the int range wrap around.
     */
    public static void setViewerNum(LiveStreamingActivity a, long n) { a.viewerNum = (int) n; }
    public static View getFullscreenButton(LiveStreamingActivity a) { return a.fullscreenButton; }
    public static GiftAnimationManager getGiftShowView(LiveStreamingActivity a) { return a.giftShowView; }
    public static Runnable getKeepAliveTask(LiveStreamingActivity a) { return a.keepAliveTask; }
    public static int getLayoutWidth(LiveStreamingActivity a) { return a.layoutWidth; }
    public static void setLayoutWidth(LiveStreamingActivity a, int w) { a.layoutWidth = w; }
    public static LikesAniView getLikesAnimView(LiveStreamingActivity a) { return a.likesAnimView; }
    public static CompoundButton getLocToggle(LiveStreamingActivity a) { return a.locToggle; }
    public static CompoundButton getRecordToggle(LiveStreamingActivity a) { return a.recordToggle; }
    public static String getLocation(LiveStreamingActivity a) { return a.location; }
    public static LiveRoom getSelectedScene(LiveStreamingActivity a) { return a.selectedScene; }
    public static TimElemPool getMessageHandler(LiveStreamingActivity a) { return a.messageHandler; }
    public static void setMessageSyncPending(LiveStreamingActivity a, boolean b) { a.messageSyncPending = b; }
    public static void handleMessageElemsOf(LiveStreamingActivity a, List<TimElemPool.PooledElem> elems) { a.handleMessageElems(elems); }
    public static View getMicButton(LiveStreamingActivity a) { return a.micButton; }
    public static View getQualityButton(LiveStreamingActivity a) { return a.qualityButton; }
    public static View getTorchButton(LiveStreamingActivity a) { return a.torchButton; }
    public static View getShareButton(LiveStreamingActivity a) { return a.shareButton; }
    public static long getPendingSubLiveUid(LiveStreamingActivity a) { return a.pendingSubLiveUid; }
    public static void setPendingSubLiveUid(LiveStreamingActivity a, long uid) { a.pendingSubLiveUid = uid; }
    public static void setSubLiveRequesting(LiveStreamingActivity a, boolean b) { a.subLiveRequesting = b; }
    public static StreamingView getVideoRenderer(LiveStreamingActivity a) { return a.videoRenderer; }
    public static VideoRenderView getRenderView(LiveStreamingActivity a) { return a.videoRenderer.getMainView(); }
    public static int[] getVideoSize(LiveStreamingActivity a) { return a.videoSize; }
    public static int[] getViewPosition(LiveStreamingActivity a) { return a.viewPosition; }
    public static void refreshVideoViewOf(LiveStreamingActivity a) { a.videoRenderer.showMainVideo(UserSession.getUser().getUidString()); }
    /**
     * The activity argument is ignored; it always returns REQUEST_AVATAR.
     */
    public static int getRequestCode(LiveStreamingActivity a) { return REQUEST_AVATAR; }
    public static int getRoomCoins(LiveStreamingActivity a) { return a.roomCoins; }
    /**
     * Storing the coins and refreshing the label happen together, so the label always shows
     * roomInfo.coin plus the latest value; updateCoinOf does the same.
     */
    public static void setRoomCoins(LiveStreamingActivity a, int coins) { a.roomCoins = coins; a.showCoins(); }
    public static StreamingData getRoomInfo(LiveStreamingActivity a) { return a.roomInfo; }
    public static void setRoomStatus(LiveStreamingActivity a, int status) { a.roomStatus = status; }
    public static EdgeRelativeLayout getRootLayout(LiveStreamingActivity a) { return a.rootLayout; }
    public static View getSubLiveClose(LiveStreamingActivity a) { return a.subLiveClose; }
    public static View getSubLiveHostWait(LiveStreamingActivity a) { return a.subLiveHostWait; }
    public static View getSubLiveWaitClose(LiveStreamingActivity a) { return a.subLiveWaitClose; }
    public static TextView getSubLiveName(LiveStreamingActivity a) { return a.subLiveName; }
    public static long getSubLiveUserId(LiveStreamingActivity a) { return a.subLiveUserId; }
    public static void setSubLiveUserId(LiveStreamingActivity a, long uid) { a.subLiveUserId = uid; }
    public static String getSubLiveUserIdText(LiveStreamingActivity a) { return String.valueOf(a.subLiveUserId); }
    public static void removeSubLiveUserOf(LiveStreamingActivity a, long uid) { a.subLiveAdapter.removeById(uid); }
    public static void showSubLiveWaitOf(LiveStreamingActivity a, SimpleUser user) { a.showSubLiveWait(user); }
    public static void hideSubLiveWaitOf(LiveStreamingActivity a) { a.hideSubLiveWait(); }
    public static Handler getUiHandler(LiveStreamingActivity a) { return a.uiHandler; }
    public static TextView getViewerWelcome(LiveStreamingActivity a) { return a.viewerWelcome; }
    public static LiveViewerAdapter getViewersAdapter(LiveStreamingActivity a) { return a.viewersAdapter; }
    public static int sendCustomMessageOf(LiveStreamingActivity a, byte[] bytes) { return a.sendCustomMessage(bytes); }
    public static void initStreamingSettingOf(LiveStreamingActivity a) { a.initStreamingSetting(); }
    public static void showReadyViewOf(LiveStreamingActivity a) { a.showReadyView(); }
    public static void stopStreamingOf(LiveStreamingActivity a) { a.stopStreaming(); }
    public static void showLiveEndDialogOf(LiveStreamingActivity a, int coins, int viewers) { a.showLiveEndDialog(coins, viewers); }
    public static void updateCoinOf(LiveStreamingActivity a, int coins) { a.roomCoins = coins; a.showCoins(); }

    public static void updateViewerCountOf(LiveStreamingActivity a, int count) {
        // The count is formatted into the live_num_format string resource.
        a.viewersCountText.setText(String.format(a.getString(R.string.live_num_format), count));
    }

    /** The poor network message (5). */
    public static void showLowResolutionOf(LiveStreamingActivity a) {
        a.showMsg("当前网络较差，画面可能不清晰");
    }

    /** The cover check failed (102): the host is asked for a larger avatar. */
    public static void handleStreamingLostOf(LiveStreamingActivity a) {
        // No dialog is shown on a finishing activity, which would otherwise risk showing a window
        // that is being torn down.
        if (!a.isFinishing()) {
            new LiveConfirmDialog(a).showDialog("请上传一张清晰的头像作为直播封面", "去上传", "取消",
                    new LiveEditProfileClickListener(a), new LiveNoopClickListener(a), null);
        }
    }

    /** Adds a gift's value to its sender; the biggest giver is shown as the best fan. */
    public static void updateBestFanOf(LiveStreamingActivity a, long uid, String nickname, int giftId, int value) {
        // The sender's total grows by each gift's value, and the best total is then recomputed
        // over all senders.
        Long sum = a.fanValues.get(uid);
        long total = (sum == null ? 0 : sum) + value;
        a.fanValues.put(uid, total);
        long best = 0;
        for (Long v : a.fanValues.values()) {
            best = Math.max(best, v);
        }
        // A sender who reaches or ties the top total takes the label. For example, A gives 10, B
        // gives 30, then A gives 25: A's 35 beats B's 30. An empty nickname never changes the
        // label.
        if (total >= best && !TextUtils.isEmpty(nickname)) {
            a.bestFanView.setText(nickname);
            a.bestFanView.setVisibility(View.VISIBLE);
        }
    }
}
