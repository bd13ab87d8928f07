package unnamed;

import com.dorvelio.fragments.HotLiveFragment;

public class HotLiveRefreshTask implements Runnable {

	
	
	final HotLiveFragment fragment;

	public HotLiveRefreshTask(HotLiveFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Marks refreshing before loading so the spinner shows during the load.
		HotLiveFragment.setRefreshingFor(fragment, true);
		fragment.onRefresh();
	}
}
