package unnamed;

import com.dorvelio.activitys.MyGiftActivity;

/**
 * Posted once the coupons screen is laid out: shows the spinner and loads the first page.
 */
public class PostRunnable implements Runnable {
    final MyGiftActivity activity;

    public PostRunnable(MyGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The spinner is turned on first, so the first load runs with it already showing.
        MyGiftActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }
}
