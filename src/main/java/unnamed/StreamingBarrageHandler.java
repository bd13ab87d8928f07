/*
 * Turns numbered messages on the given looper into live-room UI updates: chat batching, viewer
 * lists and counts, gift and coin totals, sub-live state, message-element hand-off and scrolling
 * barrages. Barrage items arrive as what=9 and wait in pending. What=10 launches them into three
 * rows scrolling right to left at one constant speed and reschedules itself while items remain.
 * Chat items (1) collect in batch and are flushed by a single delayed 12. What=13 clears all
 * barrages, and 100/101 pair background handling with recycling of the element list.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Color;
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
import com.dorvelio.activitys.LiveStreamingActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class StreamingBarrageHandler extends Handler {
    final LiveStreamingActivity activity;

    public StreamingBarrageHandler(LiveStreamingActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    /**
     * True while a delayed 12 flush is queued, so a burst of what=1 messages schedules one flush
     * rather than one per item.
     */
    private boolean flushScheduled;
    /**
     * Barrage items waiting for a free row, in arrival order. Message 9 fills it, 10 drains it
     * from the front and 13 empties it.
     */
    private LinkedList<LiveChatItem> pending = new LinkedList<>();
    /**
     * The most recently launched barrage view in each of the three rows. It is null when the row
     * is unused or was cleared by 13. Its position decides when the row is free again.
     */
    private View[] rows = new View[3];
    /**
     * 45dp in pixels, used only as the scroll speed. Every duration below is distance * 1000 /
     * rowHeight milliseconds, that is, rowHeight pixels per second.
     */
    private final float rowHeight = AppHelper.dpToPx(45);
    /**
     * Spacing in pixels kept before a barrage enters and after it leaves, so consecutive barrages
     * in one row do not touch.
     */
    private final int gap = AppHelper.dpToPx(10);
    /**
     * Chat items received since the last flush; message 12 hands them to the chat adapter and
     * clears the list.
     */
    private List<LiveChatItem> batch = new ArrayList<>(30);
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The first item after a flush opens a 500 ms window; later items in that window
                // join the same batch.
                batch.add((LiveChatItem) msg.obj);
                if (!flushScheduled) {
                    flushScheduled = true;
                    sendEmptyMessageDelayed(12, 500);
                }
                break;
            }
            case 2: {
                LiveStreamingActivity.getViewersAdapter(activity).addViewer((SimpleUser) msg.obj);
                break;
            }
            case 3: {
                // msg.obj must be a Long user id; unboxing throws if it is null.
                long userId = (Long) msg.obj;
                LiveStreamingActivity.getViewersAdapter(activity).removeById(userId);
                LiveStreamingActivity.removeSubLiveUserOf(activity, userId);
                LiveStreamingActivity.removeCachedUser(activity, userId);
                // The waiting view is hidden only while it is showing and the close button's tag
                // string equals this user id.
                if (LiveStreamingActivity.getSubLiveHostWait(activity).getVisibility() == View.VISIBLE && TextUtils.equals(msg.obj.toString(), LiveStreamingActivity.getSubLiveWaitClose(activity).getTag().toString())) {
                    LiveStreamingActivity.hideSubLiveWaitOf(activity);
                }
                if (LiveStreamingActivity.getSubLiveUserId(activity) == userId) {
                    LiveStreamingActivity.setSubLiveUserId(activity, 0L);
                }
                break;
            }
            case 4: {
                LiveStreamingActivity.setFansNum(activity, msg.arg1);
                LiveStreamingActivity.setViewerNum(activity, msg.arg2);
                // With fewer than 15 adapter items and a fan count under 15, the fan count becomes
                // the adapter count. For example, arg1 = 9 with 6 adapter items gives 6.
                if (LiveStreamingActivity.getViewersAdapter(activity).getItemCount() < 15 && LiveStreamingActivity.getFansNum(activity) < 15) {
                    LiveStreamingActivity.setFansNum(activity, LiveStreamingActivity.getViewersAdapter(activity).getItemCount());
                }
                LiveStreamingActivity.updateViewerCountOf(activity, LiveStreamingActivity.getViewerNum(activity));
                break;
            }
            case 5: {
                LiveStreamingActivity.showLowResolutionOf(activity);
                break;
            }
            case 6: {
                // Applies the stored width and height from getVideoSize to the render view before
                // refreshing it.
                LiveStreamingActivity.getRenderView(activity).setVideoSize(1, LiveStreamingActivity.getVideoSize(activity)[0], LiveStreamingActivity.getVideoSize(activity)[1], false);
                LiveStreamingActivity.refreshVideoViewOf(activity);
                break;
            }
            case 7: {
                // Skipped while room info is null; otherwise arg1 becomes the room coin and arg2
                // the viewer count.
                if (LiveStreamingActivity.getRoomInfo(activity) != null) {
                    LiveStreamingActivity.getRoomInfo(activity).coin = msg.arg1;
                    LiveStreamingActivity.getRoomInfo(activity).viewerNum = msg.arg2;
                    LiveStreamingActivity.setViewerNum(activity, LiveStreamingActivity.getRoomInfo(activity).viewerNum);
                }
                break;
            }
            case 8: {
                LiveInfo liveInfo = (LiveInfo) msg.obj;
                GiftBean giftBean = GiftMountManager.getInstance().getGift(liveInfo.pid);
                if (giftBean != null) {
                    // A tnum of 0 counts as one gift: value 10 with tnum 0 adds 10, and with tnum
                    // 3 adds 30.
                    LiveStreamingActivity.setRoomCoins(activity, LiveStreamingActivity.getRoomCoins(activity) + giftBean.value * (liveInfo.tnum == 0 ? 1 : liveInfo.tnum));
                    LiveStreamingActivity.updateBestFanOf(activity, liveInfo.userId, liveInfo.nickname, giftBean.giftId, giftBean.value);
                }
                // The halo line changes only with a selected scene and an activity host that has a
                // non-empty title and canCount set.
                if (LiveStreamingActivity.getSelectedScene(activity) != null && LiveStreamingActivity.getActivityInfo(activity) != null && LiveStreamingActivity.getActivityInfo(activity).host != null && !TextUtils.isEmpty(LiveStreamingActivity.getActivityInfo(activity).host.title) && LiveStreamingActivity.getActivityInfo(activity).host.canCount) {
                    LiveStreamingActivity.getActivityInfo(activity).host.aHalo = liveInfo.schoolHalo;
                    LiveStreamingActivity.getActivityHalo(activity).setText(String.format(Locale.getDefault(), "%d %s", LiveStreamingActivity.getActivityInfo(activity).host.aHalo, LiveStreamingActivity.getActivityInfo(activity).host.aUnion));
                    Spannable spannable = new SpannableString(LiveStreamingActivity.getActivityHalo(activity).getText());
                    // The white span covers the last aUnion.length() characters. For example,
                    // aHalo 120 and aUnion "pts" give "120 pts" with "pts" in white.
                    spannable.setSpan(new ForegroundColorSpan(Color.WHITE), spannable.length() - LiveStreamingActivity.getActivityInfo(activity).host.aUnion.length(), spannable.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LiveStreamingActivity.getActivityHalo(activity).setText(spannable);
                }
                // Gift animations are skipped while the fullscreen button is tagged Boolean.TRUE;
                // the count passed on is dnum + 1.
                if (LiveStreamingActivity.getFullscreenButton(activity).getTag() != Boolean.TRUE) {
                    LiveStreamingActivity.getGiftShowView(activity).addGift(liveInfo.pid, liveInfo.userId, liveInfo.nickname, liveInfo.pic, liveInfo.dnum + 1, liveInfo.flag);
                }
                // Only events whose time is not older than the stored seq update the totals, so a
                // late event cannot overwrite newer counts; equal times still apply.
                if (LiveStreamingActivity.getRoomInfo(activity) != null && LiveStreamingActivity.getRoomInfo(activity).seq <= liveInfo.time) {
                    LiveStreamingActivity.getRoomInfo(activity).seq = liveInfo.time;
                    LiveStreamingActivity.getRoomInfo(activity).viewerNum = liveInfo.halo;
                    LiveStreamingActivity.getRoomInfo(activity).totalViewerNum = liveInfo.inToteHalo;
                    LiveStreamingActivity.setViewerNum(activity,LiveStreamingActivity.getRoomInfo(activity).viewerNum);
                }
                break;
            }
            case 9: {
                LiveChatItem item = (LiveChatItem)msg.obj;
                if (item != null) {
                    // When the item's createTime equals the current user's uid, its updateTime is
                    // copied into the room coin.
                    if (item.createTime == UserSession.getUser().getUid()) {
                        LiveStreamingActivity.getRoomInfo(activity).coin = item.updateTime;
                    }
                    // In fullscreen the item is dropped rather than queued.
                    if (LiveStreamingActivity.getFullscreenButton(activity).getTag() != Boolean.TRUE) {
                        pending.addLast((LiveChatItem) msg.obj);
                    }
                }
                // Runs even when msg.obj is null, so a 9 without an item can still start items
                // already queued.
                if (!pending.isEmpty() && LiveStreamingActivity.getFullscreenButton(activity).getTag() != Boolean.TRUE) {
                    // The display width is read only when no layout width is known yet, because
                    // every scroll distance depends on it.
                    if (LiveStreamingActivity.getLayoutWidth(activity) <= 0) {
                        Point point = new Point();
                        activity.getWindowManager().getDefaultDisplay().getSize(point);
                        LiveStreamingActivity.setLayoutWidth(activity, point.x);
                    }

                    // time in ms until the last barrage of each row has fully scrolled in
                    int[] durationForRows = new int[rows.length];

                    for (int i = 0;i < durationForRows.length;i++) {
                        // Measures how far the right edge of the row's last view still sits past
                        // the layout width, converted to time. For example, translationX 300,
                        // width 200, layout width 400 and rowHeight 90 give (300+200-400)*1000/90
                        // = 1111 ms. Zero or less, or a null row, means free.
                        durationForRows[i] = (rows[i] == null ? 0 : (int) ((rows[i].getTranslationX() + rows[i].getMeasuredWidth() - LiveStreamingActivity.getLayoutWidth(activity)) * 1000 / rowHeight));
                    }
                    Logger.debug("live_streaming","barrage init=" + durationForRows[0] + ":" + durationForRows[1] + ":" + durationForRows[2]);
                    // If every row is busy, the launch waits for the row that frees first;
                    // otherwise it is sent at once.
                    if (durationForRows[0] > 0 && durationForRows[1] > 0 && durationForRows[2] > 0) {
                        if (durationForRows[0] <= durationForRows[1] && durationForRows[0] <= durationForRows[2]) {
                            sendEmptyMessageDelayed(10, durationForRows[0]);
                        } else if (durationForRows[1] <= durationForRows[0] && durationForRows[1] <= durationForRows[2]) {
                            sendEmptyMessageDelayed(10, durationForRows[1]);
                        } else {
                            sendEmptyMessageDelayed(10, durationForRows[2]);
                        }
                    } else {
                        sendEmptyMessage(10);
                    }
                }
                break;
            }
            case 10: {
                // Drops any other queued launch so at most one 10 is waiting; this pass
                // reschedules itself below when needed.
                removeMessages(10);
                if (!pending.isEmpty()) {
                    int[] durationForRows = new int[rows.length];

                    for (int i = 0;i < durationForRows.length;i++) {
                        durationForRows[i] = (rows[i] == null ? 0 : (int) ((rows[i].getTranslationX() + rows[i].getMeasuredWidth() - LiveStreamingActivity.getLayoutWidth(activity)) * 1000 / rowHeight));
                    }
                    long minDelay = Long.MAX_VALUE;
                    for (int i = 0; i < durationForRows.length; i++) {
                        // Only free rows take an item, so one pass starts at most one barrage per
                        // row.
                        if (durationForRows[i] <= 0) {
                            if (pending.isEmpty()) {
                                break;
                            }
                            LiveChatItem menuItem = pending.pop();
                            View view;
                            SimpleDraweeView avatarView;
                            TextView msgView;
                            // Items with an icon use item_hao_barrage with the icon as the message
                            // background; others use item_barrage.
                            if (menuItem.icon != null) {
                                view = activity.getLayoutInflater().inflate(R.layout.item_hao_barrage, null);
                            } else {
                                view = activity.getLayoutInflater().inflate(R.layout.item_barrage, null);
                            }
                            avatarView = (SimpleDraweeView) view.findViewById(R.id.barrage_avatar);
                            msgView = (TextView) view.findViewById(R.id.barrage_msg);
                            if (menuItem.icon != null) {
                                msgView.setBackgroundDrawable(menuItem.icon);
                            }
                            // A count of 0 keeps the layout's text color; any other value is used
                            // as the color.
                            if (menuItem.count != 0) {
                                msgView.setTextColor(menuItem.count);
                            }
                            avatarView.setImageURI(UriUtil.parseUri(menuItem.subtitle));
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            if (!TextUtils.isEmpty(menuItem.url)) {
                                // Names longer than 8 characters are cut to 7 plus "...", so
                                // "abcdefghij" becomes "abcdefg..."; an 8-character name is kept
                                // whole.
                                if (menuItem.url.length() > 8) {
                                    builder.append(menuItem.url.substring(0,7)).append("...");
                                } else {
                                    builder.append(menuItem.url);
                                }
                                builder.append(":");
                                // The name and colon use state when it is non-zero and
                                // color_ffda30 otherwise; the title appended next stays uncolored.
                                builder.setSpan(new ForegroundColorSpan(menuItem.state != 0 ? menuItem.state : activity.getResources().getColor(R.color.color_ffda30)), 0, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            builder.append(menuItem.title);
                            msgView.setText(builder);
                            // Measuring with unspecified specs gives the natural size, which sets
                            // the layout params and every scroll distance below.
                            view.measure(0, 0);

                            Logger.debug("live_streaming","barrageview wh=" + i + ":" + view.getMeasuredWidth() + ":" + view.getMeasuredHeight());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                            // Row i sits 15dp + i*45dp above the chat container, so row 2 is at
                            // 105dp; icon layouts are lowered by 27dp.
                            params.bottomMargin = AppHelper.dpToPx(15) + i * AppHelper.dpToPx(45) - (menuItem.icon != null ? AppHelper.dpToPx(27) : 0);
                            params.width = view.getMeasuredWidth();
                            params.height = view.getMeasuredHeight();
                            params.addRule(RelativeLayout.ABOVE, R.id.live_chat_container);
                            LiveStreamingActivity.getRootLayout(activity).addExtraView(view, params);
                            float startTranslateX = LiveStreamingActivity.getLayoutWidth(activity) + gap;
                            view.setTranslationX(startTranslateX);
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX",
                                    startTranslateX, (gap + view.getMeasuredWidth()) * -1);
                            // Total travel is layoutWidth + 2*gap + width, so speed is the same
                            // for any width. For example, 1080, 30 and 300 with rowHeight 135 give
                            // 1440*1000/135 = 10666 ms.
                            long originDuration = (long) ((startTranslateX + gap + view.getMeasuredWidth()) * 1000 / rowHeight);
                            // Time to move width + gap, after which the right edge is inside the
                            // layout and the row can take the next item. For example,
                            // (30+300)*1000/135 = 2444 ms.
                            long emptyDuration = (long) ((gap + view.getMeasuredWidth()) * 1000 / rowHeight);
                            objectAnimator.setDuration(originDuration);
                            objectAnimator.setInterpolator(new LinearInterpolator());
                            objectAnimator.addListener(new StreamingBarrageAnimatorListener(this, view));
                            objectAnimator.start();
                            if (minDelay > emptyDuration) {
                                minDelay = emptyDuration;
                            }
                            // Recording the view marks the row busy for the next duration check.
                            rows[i] = view;
                        }
                    }
                    if (!pending.isEmpty()) {
                        // With items still waiting, retries after the earliest freeing time, or
                        // after 500 ms when no row was free in this pass.
                        sendEmptyMessageDelayed(10, minDelay == Long.MAX_VALUE ? 500 : minDelay);
                    }
                }
                break;
            }
            case 11: {
                // Visibility changes only when the view is hidden and not in fullscreen, but the
                // tags and text below are updated in every case.
                if (LiveStreamingActivity.getViewerWelcome(activity).getVisibility() != View.VISIBLE && LiveStreamingActivity.getFullscreenButton(activity).getTag() != Boolean.TRUE) {
                    LiveStreamingActivity.getViewerWelcome(activity).setVisibility(View.VISIBLE);
                }
                LiveStreamingActivity.getViewerWelcome(activity).setTag(Boolean.TRUE);
                LiveStreamingActivity.getViewerWelcome(activity).setText(((LiveChatItem) msg.obj).title);
                LiveStreamingActivity.getViewerWelcome(activity).setTag(R.id.data, ((LiveChatItem) msg.obj).createTime);
                break;
            }
            case 12: {
                // Clearing the flag first lets the next what=1 open a new window; items are
                // appended in arrival order and the list is then emptied for reuse.
                flushScheduled = false;
                LiveStreamingActivity.getChatAdapter(activity).appendMessages(batch);
                batch.clear();
                break;
            }
            case 13: {
                pending.clear();
                // Walks from the last child down because removing a child shifts the indices of
                // the children after it.
                for (int i = LiveStreamingActivity.getRootLayout(activity).getChildCount() - 1;i >= 0;i--) {
                    View view = LiveStreamingActivity.getRootLayout(activity).getChildAt(i);
                    if (view instanceof FrameLayout && view.getId() == R.id.barrage) {
                        LiveStreamingActivity.getRootLayout(activity).removeView(view);
                        // Releases the CloseableImageDrawable icon of a LiveChatItem stored in the
                        // removed view's data tag.
                        if (view.getTag(R.id.data) != null && view.getTag(R.id.data) instanceof LiveChatItem
                                && ((LiveChatItem) view.getTag(R.id.data)).icon instanceof CloseableImageDrawable) {

                            ((CloseableImageDrawable) ((LiveChatItem) view.getTag(R.id.data)).icon).release();
                        }
                    }
                }
                // With every row null, the next launch treats all rows as free.
                for (int i = 0;i < rows.length;i++) {
                    rows[i] = null;
                }
                break;
            }
            case 15: {
                long userId = (Long) msg.obj;
                LiveStreamingActivity.removeSubLiveUserOf(activity, userId);
                if (userId == LiveStreamingActivity.getSubLiveUserId(activity)) {
                    LiveStreamingActivity.setSubLiveUserId(activity, 0L);
                }
                // Runs whether or not the id matched, so the waiting view is always hidden.
                LiveStreamingActivity.hideSubLiveWaitOf(activity);
                break;
            }
            case 16: {
                SimpleUser user = (SimpleUser) msg.obj;
                // Adds the user unless it is null or its uid string equals the current sub-live id
                // text.
                if (user != null && !TextUtils.equals(String.valueOf(user.getUid()),LiveStreamingActivity.getSubLiveUserIdText(activity))) {
                    LiveStreamingActivity.addSubLiveUserOf(activity, user);
                }
                break;
            }
            case 99: {
                LiveStreamingActivity.stopStreamingOf(activity);
                break;
            }
            case 100: {
                // Hands any ready element list to the background executor; the sync-pending flag
                // is cleared in either case.
                List<TimElemPool.PooledElem> messageElemVector = LiveStreamingActivity.getMessageHandler(activity).takeReady();
                if (messageElemVector != null) {
                    InteractorExecutor.getInstance().execute(new ListPostCallback(this, messageElemVector));
                }
                LiveStreamingActivity.setMessageSyncPending(activity, false);
                break;
            }
            case 101: {
                List list = (List) msg.obj;
                // Returns the elements to the message handler's pool after ListPostCallback has
                // finished with them.
                LiveStreamingActivity.getMessageHandler(activity).recycleAll(list);
                break;
            }
            case 102: {
                LiveStreamingActivity.handleStreamingLostOf(activity);
                break;
            }
            default:
                break;
        }
    }
}
