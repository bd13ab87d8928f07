package unnamed;

import com.dorvelio.fragments.MsgAtMeFragment;

public class MsgAtMeRefreshTask implements Runnable {
	final MsgAtMeFragment fragment;

	public MsgAtMeRefreshTask(MsgAtMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Shows the spinner before loading, as a pull would.
		MsgAtMeFragment.getRefreshLayout(fragment).setRefreshing(true);
		fragment.onRefresh();
	}
}
