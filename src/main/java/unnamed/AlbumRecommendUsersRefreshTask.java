/*
 * Runnable that puts the activity's refresh view into the refreshing state and then calls
 * onRefresh, so the loading indicator is visible during the reload.
 */
package unnamed;

import com.dorvelio.activitys.AlbumRecommendUsersActivity;

public class AlbumRecommendUsersRefreshTask implements Runnable {
	final AlbumRecommendUsersActivity activity;

	public AlbumRecommendUsersRefreshTask(AlbumRecommendUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AlbumRecommendUsersActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
