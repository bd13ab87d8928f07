/*
 * Runnable that switches the activity's refresh view into its refreshing state and then triggers
 * the activity's reload.
 */
package unnamed;

import com.dorvelio.activitys.ActRegionActivity;

public class ActRegionRefreshTask implements Runnable {
	final ActRegionActivity activity;

	public ActRegionRefreshTask(ActRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActRegionActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
