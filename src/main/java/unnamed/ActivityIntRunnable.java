/*
 * Runnable that, when run, calls LiveStreamingActivity.updateCoinOf with the activity and the
 * index fixed at construction.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;

public class ActivityIntRunnable implements Runnable{
    final int index;
    final LiveStreamingActivity activity;
    public ActivityIntRunnable(LiveStreamingActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        LiveStreamingActivity.updateCoinOf(activity, index);
    }
}
