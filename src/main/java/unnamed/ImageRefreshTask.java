/*
 * Turns on the image fragment's refresh spinner and then runs its refresh handler, so the
 * indicator shows before loading.
 */
package unnamed;

import com.dorvelio.fragments.IntstImgsFragment;

public class ImageRefreshTask implements Runnable {

	
	
	final IntstImgsFragment fragment;

	public ImageRefreshTask(IntstImgsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		IntstImgsFragment.getRefreshView(fragment).setRefreshing(true);
		fragment.onRefresh();
	}
}
