package unnamed;

import com.dorvelio.fragments.MsgCommentsFragment;

public class MsgCommentsRefreshTask implements Runnable {
	final MsgCommentsFragment fragment;

	public MsgCommentsRefreshTask(MsgCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Shows the spinner first, so the load looks like a pull-to-refresh.
		MsgCommentsFragment.getRefreshLayout(fragment).setRefreshing(true);
		fragment.onRefresh();
	}
}
