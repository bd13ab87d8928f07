/*
 * Marks the live fragment as refreshing, then triggers its refresh handler when run.
 */
package unnamed;

import com.dorvelio.fragments.LiveFragment;

public class LiveRefreshTask implements Runnable {

	
	
	final LiveFragment fragment;

	public LiveRefreshTask(LiveFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setRefreshing(true);
		fragment.onRefresh();
	}

}
