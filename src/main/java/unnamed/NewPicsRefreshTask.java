package unnamed;

import com.dorvelio.fragments.NewPicsFragment;

public class NewPicsRefreshTask implements Runnable {

	/**
	 * Strong reference held until the posted task runs or is removed.
	 */
	final NewPicsFragment fragment;

	public NewPicsRefreshTask(NewPicsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Shows the spinner first, then loads the first page.
		NewPicsFragment.getRefreshLayout(fragment).setRefreshing(true);
		// Same steps as NewPicsScrollTask; the two differ only in when they are posted.
		fragment.onRefresh();
	}

}
