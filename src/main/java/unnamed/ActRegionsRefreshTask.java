/*
 * Runnable that shows the activity's refresh view as refreshing, then calls the activity's
 * onRefresh to reload its content.
 */
package unnamed;

import com.dorvelio.activitys.ActRegionsActivity;

public class ActRegionsRefreshTask implements Runnable {
	final ActRegionsActivity activity;

	public ActRegionsRefreshTask(ActRegionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActRegionsActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
