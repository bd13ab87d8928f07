/*
 * Turns on the refresh view's spinner when run. It starts no request itself, so a load must be
 * triggered separately.
 */
package unnamed;

import com.dorvelio.fragments.LiveUserContributeFriendFragment;

public class ContributeRefreshTask implements Runnable {

	
	
	final LiveUserContributeFriendFragment fragment;

	public ContributeRefreshTask(LiveUserContributeFriendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		LiveUserContributeFriendFragment.getRefreshView(fragment).setRefreshing(
				true);
	}

}
