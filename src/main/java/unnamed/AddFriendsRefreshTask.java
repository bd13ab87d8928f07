/*
 * Runnable that sets the activity's refresh view to refreshing and then calls onRefresh, so the
 * spinner shows during the reload.
 */
package unnamed;

import com.dorvelio.activitys.AddFriendsActivity;

public class AddFriendsRefreshTask implements Runnable {
	final AddFriendsActivity activity;

	public AddFriendsRefreshTask(AddFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AddFriendsActivity.getRefreshView(activity).setRefreshing(true);
		activity.onRefresh();
	}
}
