/*
 * Same as LiveRefreshTask: sets the live fragment refreshing before calling its refresh handler.
 */
package unnamed;

import com.dorvelio.fragments.LiveFragment;

public class LiveRefreshTaskAlt implements Runnable {

	
	
	final LiveFragment fragment;

	public LiveRefreshTaskAlt(LiveFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setRefreshing(true);
		fragment.onRefresh();
	}
}
