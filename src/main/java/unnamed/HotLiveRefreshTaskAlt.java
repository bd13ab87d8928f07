package unnamed;

import com.dorvelio.fragments.HotLiveFragment;

public class HotLiveRefreshTaskAlt implements Runnable {

	
	
	final HotLiveFragment fragment;

	public HotLiveRefreshTaskAlt(HotLiveFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Same as HotLiveRefreshTask: shows the spinner, then starts the load.
		HotLiveFragment.setRefreshingFor(fragment, true);
		fragment.onRefresh();
	}
}
