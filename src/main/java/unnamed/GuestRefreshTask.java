/*
 * Turns on the guest screen's refresh spinner, then starts its reload through onRefresh.
 */
package unnamed;

import com.dorvelio.activitys.GuestActivity;

public class GuestRefreshTask implements Runnable {
	final GuestActivity activity;

	public GuestRefreshTask(GuestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GuestActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
