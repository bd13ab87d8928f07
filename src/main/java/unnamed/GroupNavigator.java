package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import com.dorvelio.bean.GroupBean;

import java.lang.ref.WeakReference;

/**
 * Opens a private circle's chat from a circle list. It keeps the screen it last opened from, so a
 * second tap there within a second opens no second chat; release forgets that screen.
 */
public final class GroupNavigator {
    /**
     * Held weakly so a remembered screen can still be collected; a collected screen never matches,
     * so it never blocks a tap.
     */
    private static WeakReference<Activity> opener = new WeakReference<Activity>(null);
    private static long openedAt;

    private GroupNavigator() {
    }

    public static void open(Activity activity, long groupId, String name, int chatType, GroupBean group) {
        // elapsedRealtime, not wall time, so a clock change cannot stretch or skip the one-second
        // window.
        long now = SystemClock.elapsedRealtime();
        // Only a repeat from the same screen is dropped; another screen opens at once.
        if (opener.get() == activity && now - openedAt < 1000) {
            return;
        }
        opener = new WeakReference<Activity>(activity);
        openedAt = now;
        AppHelper.openGroupChat(activity, groupId, name, chatType, group, false);
    }

    public static void release(Activity activity) {
        if (opener.get() == activity) {
            opener.clear();
        }
    }
}
