/*
 * Keeps a static registry of live BaseActivity instances in a weak map, plus a weak reference to
 * the most recently added one. addActivity sets both. removeActivity clears only the current
 * reference, so map entries disappear only when the garbage collector reclaims an activity. The
 * lookup and finish methods walk the map's keys, and the non-null-checked ones skip activities
 * that are already finishing.
 */
package unnamed;

import android.app.Activity;

import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.EditPhotoActivity;
import com.dorvelio.activitys.PublishActivity;
import com.dorvelio.activitys.SelectImgActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * 管理Activity的状态
 *
 */
public class ActivityTracker {

    /**
     * Weak, so the tracker never keeps the last added activity alive; null before the first
     * addActivity and after removeActivity clears it.
     */
    private static WeakReference<BaseActivity> current = null;

    /**
     * Used as a weak set: values are always null.
     */
    private static WeakHashMap<BaseActivity, Object> activities = new WeakHashMap<BaseActivity, Object>();

    /**
     * Returns null both when nothing has been added and when the referenced activity has been
     * collected.
     */
    public static BaseActivity getCurrentActivity() {
        if (current == null) {
            return null;
        } else {
            return current.get();
        }
    }

    /**
     * Matches the exact class only, so subclasses never match, and returns the first non-finishing
     * hit in the map's unspecified iteration order.
     */
    public static BaseActivity findActivity(Class clazz, BaseActivity currentActivity) {
        Iterator<BaseActivity> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            BaseActivity activity = iterator.next();
            if (activity != null && activity.isFinishing() == false && activity.getClass() == clazz) {
                return activity;
            }
        }

        return currentActivity; // 未找到其他Activity,仍然返回自己
    }

    public static void addActivity(BaseActivity activity) {
        current = new WeakReference<BaseActivity>(activity);
        activities.put(activity, null);
    }

    /**
     * Clears the current reference only if it still points at this activity, so a newer activity
     * added in between stays current.
     */
    public static void removeActivity(BaseActivity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    public static void finishAll() {
        if (activities != null && activities.isEmpty() == false) {
            // Iterates over a snapshot array of the keys rather than the live key set while
            // calling finish.
            Object[] array = activities.keySet().toArray();
            for (int i = 0, len = array.length; i < len; i++) {
                Activity activity = (Activity) array[i];
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public static void finishEditingActivities() {
        Iterator<BaseActivity> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            BaseActivity activity = iterator.next();
            if (activity.isFinishing() == false) {
                if (activity instanceof SelectImgActivity || activity instanceof EditPhotoActivity
                        || activity instanceof PublishActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes at most one non-finishing activity whose class equals clazz exactly, and returns
     * whether one was found.
     */
    public static boolean destroyActivity(Class clazz) {
        Logger.debug("bbbb", "destroyActivity=" + clazz);
        boolean b = false;
        Iterator<BaseActivity> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            BaseActivity activity = iterator.next();
            if (activity.isFinishing() == false && activity.getClass() == clazz) {
                activity.finish();
                b = true;
                break;
            }
        }
        return b;
    }
}
