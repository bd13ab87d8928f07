package unnamed;

import com.dorvelio.activitys.NearbyUserActivity;

/**
 * Tells the nearby user adapter that its data changed.
 */
public class NearbyUserNotifyRunnable implements Runnable {

    final NearbyUserActivity activity;

    public NearbyUserNotifyRunnable(NearbyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NearbyUserActivity.getAdapter(activity).notifyDataSetChanged();
    }

}
