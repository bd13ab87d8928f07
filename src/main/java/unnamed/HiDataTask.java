/*
 * Captures a group detail when built and, when run later, passes it to the fragment to refresh its
 * item.
 */
package unnamed;

import com.dorvelio.fragments.HiFragment;

public class HiDataTask implements Runnable {

	
	
	final HiFragment fragment;

	final GroupDetail data;

	public HiDataTask(HiFragment fragment, GroupDetail data) {
		super();
		this.fragment = fragment;
		this.data = data;
	}

	@Override
	public void run() {
		HiFragment.refreshItemFor(fragment, data);
	}

}
