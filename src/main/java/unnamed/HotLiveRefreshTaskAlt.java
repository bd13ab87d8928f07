/*
 * Same steps as HotLiveRefreshTask: sets the live fragment refreshing, then calls its refresh
 * handler.
 */
package unnamed;

import com.dorvelio.fragments.LiveFragment;

public class HotLiveRefreshTaskAlt implements Runnable {

	
	
	final LiveFragment fragment;

	public HotLiveRefreshTaskAlt(LiveFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setRefreshing(true);
		fragment.onRefresh();
	}
}
