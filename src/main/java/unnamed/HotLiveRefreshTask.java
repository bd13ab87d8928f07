/*
 * Shows the live fragment's refreshing state and then starts its refresh, in that order.
 */
package unnamed;

import com.dorvelio.fragments.LiveFragment;

public class HotLiveRefreshTask implements Runnable {

	
	
	final LiveFragment fragment;

	public HotLiveRefreshTask(LiveFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setRefreshing(true);
		fragment.onRefresh();
	}
}
