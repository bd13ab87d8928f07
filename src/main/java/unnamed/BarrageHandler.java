/*
 * Runs the live player's UI updates on one Looper: each message code changes chat, viewers, likes,
 * gifts, counters or co-hosting state in LivePlayerActivity through its static accessors. Barrages
 * wait in a queue and are shown on three horizontal rows. Code 9 enqueues an item and works out
 * when a row frees up, code 10 launches views into free rows and reschedules itself while items
 * remain, and code 13 clears everything. Codes 1 and 12 batch chat items into one append per 500
 * ms window. Codes 100 and 101 hand buffered messages to a background executor and take them back
 * for recycling.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.LivePlayerActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BarrageHandler extends Handler {
    /**
     * Package-visible so BarrageAnimatorListener, BarrageListCallback and LevelCallback can reach
     * the activity.
     */
    final LivePlayerActivity activity;
    /**
     * FIFO of barrages waiting for a free row: code 9 adds at the tail, code 10 pops from the head
     * and code 13 empties it.
     */
    private LinkedList<LiveChatItem> barrages = new LinkedList<LiveChatItem>();
    /**
     * Last view launched in each of the three rows, used to tell when that row has room again;
     * null means the row is free right away.
     */
    private View[] barrageViews = new View[3];
    /**
     * True while a code 12 flush is pending, so code 1 schedules only one flush per batch.
     */
    private boolean scheduled;
    /**
     * Used as the scroll speed in pixels per second: every duration and wait below is a pixel
     * distance times 1000 divided by this value.
     */
    private final float rowHeight = (float) AppHelper.dpToPx(45.0f);
    /**
     * Gap in pixels kept before a barrage enters and after it leaves, which also spaces
     * consecutive barrages in one row.
     */
    private final int rowGap = AppHelper.dpToPx(10.0f);
    /**
     * Chat items collected by code 1 until the next code 12 flush.
     */
    private List<LiveChatItem> pendingBarrages = new ArrayList(30);

    public BarrageHandler(LivePlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Batches chat items: the first item after a flush schedules code 12 in 500 ms, and
            // later items only join the list, so everything arriving in that window reaches the
            // chat adapter in one appendMessages call.
            case 1:
                pendingBarrages.add((LiveChatItem) msg.obj);
                if (!scheduled) {
                    scheduled = true;
                    sendEmptyMessageDelayed(12, 500);
                    break;
                }
                break;
            case 2:
                LivePlayerActivity.getViewersAdapter(activity).addViewer((SimpleUser) msg.obj);
                break;
            case 3:
                LivePlayerActivity.getViewersAdapter(activity).removeById(((Long) msg.obj).longValue());
                break;
            case 4:
                // arg1 and arg2 are stored as priority and type, which then become the total
                // viewer count and the online count.
                LivePlayerActivity.getLiveInfo(activity).priority = msg.arg1;
                LivePlayerActivity.getLiveInfo(activity).type = msg.arg2;
                LivePlayerActivity.setTotalViewers(activity,LivePlayerActivity.getLiveInfo(activity).priority);
                LivePlayerActivity.setOnlineCount(activity,LivePlayerActivity.getLiveInfo(activity).type);
                // When both the listed viewers and the reported total are under 15, the total
                // shows the list's size instead; for example 8 listed viewers and a reported 12
                // give a total of 8.
                if (LivePlayerActivity.getViewersAdapter(activity).getItemCount() < 15 && LivePlayerActivity.getTotalViewers(activity) < 15) {
                    LivePlayerActivity.setTotalViewers(activity,LivePlayerActivity.getViewersAdapter(activity).getItemCount());
                }
                LivePlayerActivity.invokeShowOnlineCount(activity, LivePlayerActivity.getOnlineCount(activity));
                break;
            case 5:
                Logger.log("live_player", "room close msg:" + LivePlayerActivity.getRoomState(activity));
                LivePlayerActivity.invokeLeaveRoom(activity);
                break;
            case 6:
                // Adds a single like at the origin point held by the activity, then increments the
                // viewer counter.
                LivePlayerActivity.getLikesView(activity).addLike(1, LivePlayerActivity.getLikesOrigin(activity)[0], LivePlayerActivity.getLikesOrigin(activity)[1], false);
                LivePlayerActivity.incrementViewerCount(activity);
                break;
            case 7:
                // arg1 is added to config.coin and arg2 replaces startTime, which is the value the
                // coin display shows. The effect below still plays when liveInfo or its config is
                // null, using msg.obj's text.
                if (LivePlayerActivity.getLiveInfo(activity) != null && LivePlayerActivity.getLiveInfo(activity).config != null) {
                    LivePlayerActivity.getLiveInfo(activity).config.coin += (long) msg.arg1;
                    LivePlayerActivity.getLiveInfo(activity).startTime = msg.arg2;
                    LivePlayerActivity.invokeShowCoinCount(activity, LivePlayerActivity.getLiveInfo(activity).startTime);
                }
                LivePlayerActivity.invokeShowHongbaoEffect(activity, msg.arg1, msg.obj.toString());
                break;
            case 8:
                LiveInfo giftMessage = (LiveInfo) msg.obj;
                // The gift animation is skipped while the controls are hidden; the count passed is
                // dnum + 1.
                if (!LivePlayerActivity.isControlsHidden(activity)) {
                    LivePlayerActivity.getGiftShowView(activity).addGift(giftMessage.pid, giftMessage.userId, giftMessage.nickname, giftMessage.pic, giftMessage.dnum + 1, giftMessage.flag);
                }
                // Only when the host can count, schoolHalo replaces the host's aHalo and the label
                // is rebuilt as "<halo> <aUnion>".
                if (LivePlayerActivity.getLiveInfo(activity) != null && LivePlayerActivity.getActivityInfo(activity) != null && LivePlayerActivity.getActivityInfo(activity).host != null && LivePlayerActivity.getActivityInfo(activity).host.canCount) {
                    LivePlayerActivity.getActivityInfo(activity).host.aHalo = giftMessage.schoolHalo;
                    LivePlayerActivity.getHaloText(activity).setText(String.format(Locale.getDefault(), "%d %s", new Object[]{Long.valueOf(LivePlayerActivity.getActivityInfo(activity).host.aHalo), LivePlayerActivity.getActivityInfo(activity).host.aUnion}));
                    Spannable spannableString = new SpannableString(LivePlayerActivity.getHaloText(activity).getText());
                    // Colours the trailing aUnion part with -1, the ARGB int for opaque white,
                    // leaving the number in the label's own colour.
                    spannableString.setSpan(new ForegroundColorSpan(-1), spannableString.length() - LivePlayerActivity.getActivityInfo(activity).host.aUnion.length(), spannableString.length(), 33);
                    LivePlayerActivity.getHaloText(activity).setText(spannableString);
                }
                int giftAddScore = 0;
                // Gift value is looked up locally; an unknown pid counts as 0.
                GiftBean gift = GiftMountManager.getInstance().getGift(giftMessage.pid);
                if (gift != null) {
                    giftAddScore = gift.value;
                }
                // Updates apply only when the gift's time is not older than the last applied one
                // held in endTime, so a gift that arrives out of order does not roll the coin
                // total back.
                if (LivePlayerActivity.getLiveInfo(activity) != null && LivePlayerActivity.getLiveInfo(activity).endTime <= giftMessage.time) {
                    LivePlayerActivity.getLiveInfo(activity).endTime = giftMessage.time;
                    LivePlayerActivity.getLiveInfo(activity).startTime = giftMessage.halo;
                    LivePlayerActivity.invokeShowCoinCount(activity, LivePlayerActivity.getLiveInfo(activity).startTime);
                    // Only the current user's own gifts change their gem balance and level
                    // progress.
                    if (giftMessage.userId == UserSession.getUser().getUid()) {
                        LivePlayerActivity.getLiveInfo(activity).config.jewel = giftMessage.totalGem;
                        LivePlayerActivity.invokeRefreshGiftCoins(activity);
                        Logger.log("live_player", "level =" + LivePlayerActivity.getLiveInfo(activity).config.lastActive + ":" + giftAddScore + ":" + LivePlayerActivity.getLiveInfo(activity).config.joinTime + ":" + LivePlayerActivity.getLiveInfo(activity).config.score);
                        // The gift value is taken from lastActive and added to joinTime; for
                        // example lastActive 100 and a gift worth 150 leave -50, which enters the
                        // level-up branch below.
                        LivePlayerActivity.getLiveInfo(activity).config.lastActive = LivePlayerActivity.getLiveInfo(activity).config.lastActive - ((long) giftAddScore);
                        LivePlayerActivity.getLiveInfo(activity).config.joinTime = LivePlayerActivity.getLiveInfo(activity).config.joinTime + ((long) giftAddScore);
                        if (LivePlayerActivity.getLiveInfo(activity).config.lastActive < 0) {
                            LivePlayerActivity.getLiveInfo(activity).config.score++;
                            // Placeholder until GetUserRequest answers. LevelCallback then writes
                            // the server's score, joinTime and lastActive, or -1 on failure, so
                            // the next own gift with a non-negative value goes through this branch
                            // again.
                            LivePlayerActivity.getLiveInfo(activity).config.lastActive = 2147483647L;
                            GetUserRequest.send(new LevelCallback(this), giftMessage.userId);
                            break;
                        }
                    }
                }
                break;
            case 9:
                LiveChatItem barrage = (LiveChatItem) msg.obj;
                if (barrage != null) {
                    // When the item's createTime equals the current user's uid, its updateTime is
                    // taken as the new gem balance.
                    if (barrage.createTime == UserSession.getUser().getUid()) {
                        LivePlayerActivity.getLiveInfo(activity).config.jewel = barrage.updateTime;
                        LivePlayerActivity.invokeRefreshGiftCoins(activity);
                    }
                    // Items arriving while the controls are hidden are dropped, not queued.
                    if (!LivePlayerActivity.isControlsHidden(activity)) {
                        barrages.addLast(barrage);
                    }
                }
                if (!barrages.isEmpty() && !LivePlayerActivity.isControlsHidden(activity)) {
                    // The layout width is filled from the display size the first time it is
                    // needed.
                    if (LivePlayerActivity.getLayoutWidth(activity) <= 0) {
                        Point point = new Point();
                        activity.getWindowManager().getDefaultDisplay().getSize(point);
                        LivePlayerActivity.setLayoutWidth(activity,point.x);
                    }
                    // milliseconds until each of the three rows has room for a new barrage
                    int[] freeMsecs = new int[3];
                    for (int i = 0; i < freeMsecs.length; i++) {
                        // The row's last view still has this many pixels past the layout's right
                        // edge, turned into ms at rowHeight px per second; zero or less means the
                        // row is free. Example: rowHeight 90 and a view 300 wide at translationX
                        // 900 in a 1080 layout give (900 + 300 - 1080) * 1000 / 90 = 1333 ms.
                        freeMsecs[i] = barrageViews[i] == null ? 0 : (int) (((barrageViews[i].getTranslationX() + ((float) barrageViews[i].getMeasuredWidth())) - ((float) LivePlayerActivity.getLayoutWidth(activity))) * 1000.0f / rowHeight);
                    }
                    Logger.log("live_player", "barrage init=" + freeMsecs[0] + ":" + freeMsecs[1] + ":" + freeMsecs[2]);
                    // When every row is busy, the tick waits until the soonest row frees, with
                    // ties going to the lower row; otherwise it runs at once.
                    if (freeMsecs[0] > 0 && freeMsecs[1] > 0 && freeMsecs[2] > 0) {
                        if (freeMsecs[0] <= freeMsecs[1] && freeMsecs[0] <= freeMsecs[2]) {
                            sendEmptyMessageDelayed(10, (long) freeMsecs[0]);
                            break;
                        } else if (freeMsecs[1] <= freeMsecs[0] && freeMsecs[1] <= freeMsecs[2]) {
                            sendEmptyMessageDelayed(10, (long) freeMsecs[1]);
                            break;
                        } else {
                            sendEmptyMessageDelayed(10, (long) freeMsecs[2]);
                            break;
                        }
                    } else {
                        sendEmptyMessage(10);
                        break;
                    }
                }
                break;
            case 10:
                // Drops other pending ticks, so ticks queued by code 9 and by the reschedule below
                // collapse into this one.
                removeMessages(10);
                if (!barrages.isEmpty()) {
                    int[] freeMsecs = new int[3];
                    for (int i = 0; i < freeMsecs.length; i++) {
                        freeMsecs[i] = barrageViews[i] == null ? 0 : (int) (((barrageViews[i].getTranslationX() + ((float) barrageViews[i].getMeasuredWidth())) - ((float) LivePlayerActivity.getLayoutWidth(activity))) * 1000.0f / rowHeight);
                    }
                    // Smallest recheck delay among rows filled in this pass; it stays
                    // Long.MAX_VALUE when no row was filled.
                    long recheckInterval = Long.MAX_VALUE;
                    for (int i = 0; i < freeMsecs.length; i++) {
                        // Each free row takes at most one barrage per tick.
                        if (freeMsecs[i] <= 0) {
                            if (barrages.isEmpty()) {
                                break;
                            }
                            LiveChatItem dBarrage = barrages.pop();
                            View barrageItem;
                            // Items with an icon use the other layout and get the icon as the
                            // message background. The item is kept in the view's R.id.data tag so
                            // code 13 can release the icon.
                            if (dBarrage.icon != null) {
                                barrageItem = activity.getLayoutInflater().inflate(R.layout.item_hao_barrage, null);
                            } else {
                                barrageItem = activity.getLayoutInflater().inflate(R.layout.item_barrage, null);
                            }
                            SimpleDraweeView barrageAvatar = (SimpleDraweeView) barrageItem.findViewById(R.id.barrage_avatar);
                            TextView barrageMsg = (TextView) barrageItem.findViewById(R.id.barrage_msg);
                            if (dBarrage.icon != null) {
                                barrageMsg.setBackgroundDrawable(dBarrage.icon);
                                barrageItem.setTag(R.id.data, dBarrage);
                            }
                            // A non-zero count sets the text colour and a non-zero state sets the
                            // name colour; zero keeps the layout's text colour or the default name
                            // colour.
                            if (dBarrage.count != 0) {
                                barrageMsg.setTextColor(dBarrage.count);
                            }
                            barrageAvatar.setImageURI(UriUtil.parseUri(dBarrage.subtitle));
                            SpannableStringBuilder sp = new SpannableStringBuilder();
                            // A name in url longer than 8 characters is cut to its first 7 plus
                            // "...", then followed by ":" and coloured; an empty name leaves only
                            // the title. For example, a 10-character name shows as 7 characters
                            // and "...".
                            if (!TextUtils.isEmpty(dBarrage.url)) {
                                if (dBarrage.url.length() > 8) {
                                    sp.append(dBarrage.url.substring(0, 7)).append("...");
                                } else {
                                    sp.append(dBarrage.url);
                                }
                                sp.append(":");
                                sp.setSpan(new ForegroundColorSpan(dBarrage.state != 0 ? dBarrage.state : activity.getResources().getColor(R.color.color_ffda30)), 0, sp.length(), 33);
                            }
                            sp.append(dBarrage.title);
                            barrageMsg.setText(sp);
                            // Measuring with 0 specs (UNSPECIFIED) gives the text's natural size,
                            // which sets the view's size and the timings below.
                            barrageItem.measure(0, 0);
                            Logger.log("live_player", "barrageview wh=" + i + ":" + barrageItem.getMeasuredWidth() + ":" + barrageItem.getMeasuredHeight());
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barrageItem.getMeasuredWidth(), barrageItem.getMeasuredHeight());
                            // Row i sits 45 dp above row i - 1, with row 0 at 15 dp; icon layouts
                            // are placed 27 dp lower.
                            int bottomMargin = AppHelper.dpToPx(45.0f) * i;
                            lp.bottomMargin = (AppHelper.dpToPx(15.0f) + bottomMargin) - (dBarrage.icon != null ? AppHelper.dpToPx(27.0f) : 0);
                            lp.width = barrageItem.getMeasuredWidth();
                            lp.height = barrageItem.getMeasuredHeight();
                            // Rule 2 is RelativeLayout.ABOVE, so the rows stack above the chat
                            // container.
                            lp.addRule(2, R.id.live_chat_container);
                            LivePlayerActivity.getRootLayout(activity).addExtraView(barrageItem, lp);
                            // The view starts rowGap past the right edge and ends rowGap past the
                            // left edge, so it travels fromX + rowGap + width pixels; at rowHeight
                            // px per second that gives the duration.
                            float fromX = ((float) LivePlayerActivity.getLayoutWidth(activity)) + ((float) rowGap);
                            barrageItem.setTranslationX(fromX);
                            ObjectAnimator barrageAnim = ObjectAnimator.ofFloat(barrageItem, "translationX", fromX, (float) (-1 * (rowGap + barrageItem.getMeasuredWidth())));
                            long duration = (long) (((fromX + ((float) rowGap)) + ((float) barrageItem.getMeasuredWidth())) * 1000.0f / rowHeight);
                            // Time for the view to move its own width plus rowGap. After that its
                            // trailing edge reaches the layout's right edge and the row reads as
                            // free again (freeMsecs 0); for example width 300, rowGap 30 and
                            // rowHeight 90 give 3666 ms.
                            long recheckDelay = (long) ((rowGap + barrageItem.getMeasuredWidth()) * 1000 / rowHeight);
                            Logger.log("live_player", "barrage time=" + duration + ":" + recheckDelay + ":" + LivePlayerActivity.getLayoutWidth(activity) + ":" + barrageItem.getMeasuredWidth() + ":" + rowHeight);
                            barrageAnim.setDuration(duration);
                            barrageAnim.setInterpolator(new LinearInterpolator());
                            // The listener removes the view and releases the icon when the
                            // animation ends or is cancelled.
                            barrageAnim.addListener(new BarrageAnimatorListener(this, barrageItem, dBarrage));
                            barrageAnim.start();
                            if (recheckInterval > recheckDelay) {
                                recheckInterval = recheckDelay;
                            }
                            // Recorded so later ticks measure this row against the new view.
                            barrageViews[i] = barrageItem;
                        }
                    }
                    if (!barrages.isEmpty()) {
                        // Reschedules while items remain: after the smallest recheck delay from
                        // this pass, or in 500 ms when no row was free.
                        sendEmptyMessageDelayed(10, recheckInterval == Long.MAX_VALUE ? 500 : recheckInterval);
                        break;
                    }
                }
                break;
            case 11:
                // Visibility 0 is View.VISIBLE and is only set while the controls are shown, but
                // the text and tags are updated either way, with the item's createTime kept in the
                // R.id.data tag.
                if (LivePlayerActivity.getViewerWelcome(activity).getVisibility() != 0 && !LivePlayerActivity.isControlsHidden(activity)) {
                    LivePlayerActivity.getViewerWelcome(activity).setVisibility(0);
                }
                LivePlayerActivity.getViewerWelcome(activity).setTag(Boolean.TRUE);
                LivePlayerActivity.getViewerWelcome(activity).setText(((LiveChatItem) msg.obj).title);
                LivePlayerActivity.getViewerWelcome(activity).setTag(R.id.data, Long.valueOf(((LiveChatItem) msg.obj).createTime));
                break;
            case 12:
                // Flushes the batch from code 1 and clears the flag, so the next item schedules a
                // new flush.
                scheduled = false;
                LivePlayerActivity.getChatAdapter(activity).appendMessages(pendingBarrages);
                pendingBarrages.clear();
                break;
            case 13:
                // Empties the queue and removes every barrage view from the root layout.
                barrages.clear();
                // Walks children from last to first so that removing one does not shift the
                // indices still to visit.
                for (int childCount = LivePlayerActivity.getRootLayout(activity).getChildCount() - 1; childCount >= 0; childCount--) {
                    View child = LivePlayerActivity.getRootLayout(activity).getChildAt(childCount);
                    if ((child instanceof FrameLayout) && child.getId() == R.id.barrage) {
                        LivePlayerActivity.getRootLayout(activity).removeView(child);
                        // Only views tagged with an item whose icon is Releasable get that icon
                        // released.
                        if (!(child.getTag(R.id.data) == null || !(child.getTag(R.id.data) instanceof LiveChatItem) || ((LiveChatItem) child.getTag(R.id.data)).icon == null || !(((LiveChatItem) child.getTag(R.id.data)).icon instanceof Releasable))) {
                            ((Releasable) ((LiveChatItem) child.getTag(R.id.data)).icon).release();
                        }
                    }
                }
                // Emptying the row slots lets the next tick treat all three rows as free.
                for (int i2 = 0; i2 < barrageViews.length; i2++) {
                    barrageViews[i2] = null;
                }
                break;
            case 14:
                Logger.log("live_player", "STREAMER_SUBLIVE=" + LivePlayerActivity.getSubLiveStatus(activity) + ":" + LivePlayerActivity.getLiveMode(activity) + ":" + LivePlayerActivity.isCameraRetried(activity) + ":" + msg.arg1);
                // Bit 2 marks this message, and SubLiveCallback sets bit 1 on a 200 reply, so
                // status 3 means both have happened.
                LivePlayerActivity.setSubLiveStatus(activity,LivePlayerActivity.getSubLiveStatus(activity) | 2);
                // With both bits set, no camera retry under way and live mode below 3, the waiting
                // dialog is closed and the local stream is prepared. With only bit 2 set, the role
                // mode is switched instead.
                if (LivePlayerActivity.getSubLiveStatus(activity) == 3 && !LivePlayerActivity.isCameraRetried(activity) && LivePlayerActivity.getLiveMode(activity) < 3) {
                    if (LivePlayerActivity.getWaitingDialog(activity) != null) {
                        LivePlayerActivity.getWaitingDialog(activity).dismissIfShowing();
                        LivePlayerActivity.setWaitingDialog(activity, null);
                    }
                    LivePlayerActivity.invokeShowUserSelector(activity, "主播同意和你连麦");
                    LivePlayerActivity.invokePrepareLocalStream(activity);
                    break;
                } else if (LivePlayerActivity.getSubLiveStatus(activity) == 2) {
                    LivePlayerActivity.invokeSwitchRoleMode(activity, LivePlayerActivity.getSubLiveStatus(activity));
                    break;
                }
                break;
            case 15:
                // In live mode 3 the sub camera is enabled. Otherwise an open invite dialog is
                // closed, or failing that the waiting dialog with a notice. The status always
                // returns to 0.
                if (LivePlayerActivity.getLiveMode(activity) == 3) {
                    LivePlayerActivity.invokeEnableSubCamera(activity);
                } else if (LivePlayerActivity.getInviteDialog(activity) != null) {
                    LivePlayerActivity.getInviteDialog(activity).dismissIfShowing();
                    LivePlayerActivity.setInviteDialog(activity, null);
                } else if (LivePlayerActivity.getWaitingDialog(activity) != null) {
                    LivePlayerActivity.invokeShowUserSelector(activity, "主播拒绝和你连麦");
                    LivePlayerActivity.getWaitingDialog(activity).dismissIfShowing();
                    LivePlayerActivity.setWaitingDialog(activity, null);
                }
                LivePlayerActivity.setSubLiveStatus(activity, 0);
                break;
            case 17:
                SimpleUser viewer = (SimpleUser) msg.obj;
                // Stores the viewer in the room user map under its uid; CameraEnableCallback reads
                // the current user's entry from this map.
                LivePlayerActivity.getRoomUsers(activity).put(viewer.getUid(), viewer);
                break;
            case 100:
                // Takes the ready messages and dispatches them on InteractorExecutor through
                // BarrageListCallback; the pending flag is cleared even when nothing was ready.
                List<TimElemPool.PooledElem> msgList = LivePlayerActivity.getMessageBuffer(activity).takeReady();
                if (msgList != null) {
                    InteractorExecutor.getInstance().execute(new BarrageListCallback(this, msgList));
                }
                LivePlayerActivity.setHasPendingMsg(activity,false);
                break;
            case 101:
                List<TimElemPool.PooledElem> msgs = (List) msg.obj;
                // Returns the elements to the buffer on this handler's thread, only after
                // BarrageListCallback has finished dispatching them.
                LivePlayerActivity.getMessageBuffer(activity).recycleAll(msgs);
                break;
        }
    }
}
