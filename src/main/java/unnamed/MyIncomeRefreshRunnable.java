package unnamed;

import com.dorvelio.activitys.MyIncomeActivity;

/**
 * Shows the refresh spinner and then reloads income data.
 */
public class MyIncomeRefreshRunnable implements Runnable {

    final MyIncomeActivity activity;

    public MyIncomeRefreshRunnable(MyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyIncomeActivity.getRefreshView(activity).setRefreshing(true);
        activity.onRefresh();
    }

}
