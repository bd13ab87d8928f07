package unnamed;

import com.dorvelio.activitys.RechargeRecordActivity;

/**
 * Shows the refresh spinner first, then asks the activity to reload recharge records.
 */
public class RechargeRecordRefreshTask implements Runnable {

    final RechargeRecordActivity activity;

    public RechargeRecordRefreshTask(RechargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RechargeRecordActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
