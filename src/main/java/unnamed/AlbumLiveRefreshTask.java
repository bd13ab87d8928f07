/*
 * Runnable that marks the activity's refresh view as refreshing before calling onRefresh, so the
 * indicator shows while reloading.
 */
package unnamed;

import com.dorvelio.activitys.AlbumLiveActivity;

public class AlbumLiveRefreshTask implements Runnable {
	final AlbumLiveActivity activity;

	public AlbumLiveRefreshTask(AlbumLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AlbumLiveActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
