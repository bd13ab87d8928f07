/*
 * Runnable that starts an album reload, or shows an error tip instead when the activity's sid is
 * missing.
 */
package unnamed;

import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;

public class AlbumRefreshTask implements Runnable {
	final AlbumActivity activity;

	public AlbumRefreshTask(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A null or empty sid skips both the refresh indicator and onRefresh.
		if (TextUtils.isEmpty(AlbumActivity.getSid(activity))) {
			activity.showTipDialog(R.drawable.popover_error, "未发现该专辑！");
		} else {
			AlbumActivity.getRefreshLayout(activity).setRefreshing(true);
			activity.onRefresh();
		}
	}
}
