package unnamed;

import com.dorvelio.fragments.HomeFragment;

public class HomeRefreshTask implements Runnable {

	/**
	 * Held strongly, so the fragment stays reachable while this runnable is queued.
	 */
	final HomeFragment fragment;

	public HomeRefreshTask(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Shows the spinner first, then loads the banners and the first page.
		HomeFragment.getRefreshView(fragment).setRefreshing(true);
		fragment.onRefresh();
	}

}
