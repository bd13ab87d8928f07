package unnamed;

import com.dorvelio.activitys.MyLevelActivity;

/**
 * Shows loading on the title and then reloads level data.
 */
public class MyLevelReloadRunnable implements Runnable {

    final MyLevelActivity activity;

    public MyLevelReloadRunnable(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyLevelActivity.getTitleView(activity).showProgress();
        activity.loadData();
    }

}
