/*
 * Drives GiftAnimationManager's two combo bars and its fan entry from messages on one looper, and
 * changes the manager's giftCache, queue, recentNames and pending only inside handleMessage. A
 * combo step either updates the bar already showing it, takes a free bar, or waits in the queue.
 * Each shown combo's timeout starts its bar's exit, and the free message that follows hands the
 * bar to the oldest waiting combo. Luxury gifts wait in vehicles and play one at a time.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorvelio.R;

import java.util.LinkedList;

/**
 * Runs GiftAnimationManager's display on the main looper. Message 1 is a combo gift for one of the
 * two bars, 3 a luxury gift for the fan entry; 2 ends a bar after its combo went quiet, 4 frees a
 * bar once its exit animation ended, 5 ends the fan entry and 6 frees it.
 */
public class GiftMessageHandler extends Handler {
    static final int MSG_COMBO = 1;
    static final int MSG_BAR_TIMEOUT = 2;
    static final int MSG_VEHICLE = 3;
    static final int MSG_BAR_FREE = 4;
    static final int MSG_FAN_TIMEOUT = 5;
    static final int MSG_FAN_FREE = 6;
    /** a bar leaves 3 s after its last combo step, the fan entry after 5 s */
    static final long BAR_MILLIS = 3000L;
    static final long FAN_MILLIS = 5000L;

    final GiftAnimationManager manager;
    private final LinkedList<GiftAnimationManager.GiftAnimBean> vehicles = new LinkedList<GiftAnimationManager.GiftAnimBean>();

    public GiftMessageHandler(GiftAnimationManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // After the manager stops, messages still queued, delayed timeouts included, are dropped
        // unhandled.
        if (!manager.running) {
            return;
        }
        switch (msg.what) {
            case MSG_COMBO:
                onCombo((GiftAnimationManager.GiftAnimBean) msg.obj);
                break;
            case MSG_BAR_TIMEOUT:
                exitBar((String) msg.obj);
                break;
            case MSG_BAR_FREE:
                freeBar(msg.arg1);
                break;
            case MSG_VEHICLE:
                vehicles.addLast((GiftAnimationManager.GiftAnimBean) msg.obj);
                showNextVehicle();
                break;
            case MSG_FAN_TIMEOUT:
                manager.hideFanEntry();
                break;
            case MSG_FAN_FREE:
                manager.pending = false;
                showNextVehicle();
                break;
        }
    }

    /**
     * Steps with the same sender, gift and key form one combo, and this string is that combo's key
     * in giftCache, queue and recentNames.
     */
    private String keyOf(GiftAnimationManager.GiftAnimBean bean) {
        return bean.userId + "_" + bean.giftId + "_" + bean.key;
    }

    private void onCombo(GiftAnimationManager.GiftAnimBean bean) {
        String key = keyOf(bean);
        GiftAnimationManager.GiftAnimBean cached = manager.giftCache.get(key);
        if (cached != null) {
            // a later step of a combo already known: only the count moves on
            int oldCount = cached.index + 1;
            int newCount = Math.max(oldCount, bean.count);
            cached.index = newCount - 1;
            // A combo still waiting in the queue has no slot, so its count grows in the cache but
            // nothing is drawn.
            int slot = slotOf(key);
            if (slot >= 0) {
                manager.showGift(holder(slot), animators(slot), cached);
                // Passes the String instance held in recentNames, the one show sent with the
                // timeout, because removeMessages matches the message object by identity.
                restartTimeout(manager.recentNames[slot]);
            }
            if (newCount > oldCount) {
                manager.sendComboMessages(cached, oldCount, newCount);
            }
            return;
        }
        // Counts 0 and 1 both start at index 0.
        bean.index = Math.max(1, bean.count) - 1;
        manager.giftCache.put(key, bean);
        int slot = freeSlot();
        if (slot >= 0) {
            show(slot, key, bean);
        } else {
            manager.queue.add(key);
            // the oldest waiting combos are dropped when too many wait
            while (manager.queue.size() > manager.maxQueue) {
                manager.giftCache.remove(manager.queue.remove(0));
            }
        }
    }

    private void show(int slot, String key, GiftAnimationManager.GiftAnimBean bean) {
        manager.recentNames[slot] = key;
        GiftAnimationManager.GiftViewHolder holder = holder(slot);
        SimpleUser sender = new SimpleUser();
        sender.setUid(bean.userId);
        sender.setNickname(bean.userName);
        sender.setAvatar(bean.avatarUrl);
        // GiftViewClickListener reads the sender from this tag.
        holder.avatar.setTag(R.id.data, sender);
        manager.showGift(holder, animators(slot), bean);
        restartTimeout(key);
    }

    private void restartTimeout(String key) {
        // Only one timeout per combo is pending, so each step moves the exit to 3 s after the
        // latest step.
        removeMessages(MSG_BAR_TIMEOUT, key);
        sendMessageDelayed(obtainMessage(MSG_BAR_TIMEOUT, key), BAR_MILLIS);
    }

    private void exitBar(String key) {
        int slot = slotOf(key);
        // A timeout for a combo whose bar was already freed finds no slot, and nothing plays.
        if (slot >= 0) {
            manager.playExit(holder(slot), animators(slot), slot);
        }
    }

    private void freeBar(int slot) {
        if (slot < 0 || slot >= manager.recentNames.length) {
            return;
        }
        String key = manager.recentNames[slot];
        manager.recentNames[slot] = null;
        if (key != null) {
            manager.giftCache.remove(key);
        }
        // The freed bar goes to the oldest waiting combo. If that combo's bean is gone, the bar
        // stays free.
        if (!manager.queue.isEmpty()) {
            String next = manager.queue.remove(0);
            GiftAnimationManager.GiftAnimBean bean = manager.giftCache.get(next);
            if (bean != null) {
                show(slot, next, bean);
            }
        }
    }

    private void showNextVehicle() {
        // pending stays set until message 6, so only one luxury gift shows at a time.
        if (manager.pending || vehicles.isEmpty()) {
            return;
        }
        manager.pending = true;
        GiftAnimationManager.GiftAnimBean bean = vehicles.removeFirst();
        // Here index is the count itself, at least 1, not count minus one as on the bars.
        bean.index = Math.max(1, bean.count);
        manager.showFanEntry(bean);
        manager.showGiftIcon(bean);
        sendEmptyMessageDelayed(MSG_FAN_TIMEOUT, FAN_MILLIS);
    }

    int slotOf(String key) {
        for (int i = 0; i < manager.recentNames.length; i++) {
            if (TextUtils.equals(key, manager.recentNames[i])) {
                return i;
            }
        }
        return -1;
    }

    private int freeSlot() {
        for (int i = 0; i < manager.recentNames.length; i++) {
            if (manager.recentNames[i] == null) {
                return i;
            }
        }
        return -1;
    }

    int slotOf(GiftAnimationManager.GiftViewHolder holder) {
        return holder == manager.primaryHolder ? 0 : 1;
    }

    private GiftAnimationManager.GiftViewHolder holder(int slot) {
        return slot == 0 ? manager.primaryHolder : manager.secondaryHolder;
    }

    /**
     * Slot 0 pairs primaryHolder with inAnimators, and slot 1 pairs secondaryHolder with
     * outAnimators.
     */
    private android.animation.ObjectAnimator[] animators(int slot) {
        return slot == 0 ? manager.inAnimators : manager.outAnimators;
    }
}
