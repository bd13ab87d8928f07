package unnamed;

import com.dorvelio.fragments.NewPicsFragment;

public class NewPicsScrollTask implements Runnable {

	/**
	 * Strong reference held until the posted task runs or is removed.
	 */
	final NewPicsFragment fragment;

	public NewPicsScrollTask(NewPicsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Runs the refresh that waited for the list to be back at the top.
		NewPicsFragment.getRefreshLayout(fragment).setRefreshing(true);
		fragment.onRefresh();
	}

}
