/*
 * Runnable that turns on the activity's refresh indicator first and then calls onRefresh, so the
 * spinner is visible for the whole reload.
 */
package unnamed;

import com.dorvelio.activitys.AlbumUserPhotosActivity;

public class AlbumUserPhotosRefreshTask implements Runnable {
	final AlbumUserPhotosActivity activity;

	public AlbumUserPhotosRefreshTask(AlbumUserPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AlbumUserPhotosActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
