package unnamed;

import com.dorvelio.fragments.MsgPraisesFragment;

public class MsgPraisesRefreshTask implements Runnable {
	final MsgPraisesFragment fragment;

	public MsgPraisesRefreshTask(MsgPraisesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Shows the spinner first, so the load looks like a pull-to-refresh.
		MsgPraisesFragment.getRefreshLayout(fragment).setRefreshing(true);
		fragment.onRefresh();
	}
}
