/*
 * Identical to ImageRefreshTask: starts the refresh view's spinner first, then calls the
 * fragment's refresh handler.
 */
package unnamed;

import com.dorvelio.fragments.IntstImgsFragment;

public class ImageRefreshTaskAlt implements Runnable {
	
	
	final IntstImgsFragment fragment;

	public ImageRefreshTaskAlt(IntstImgsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		IntstImgsFragment.getRefreshView(fragment).setRefreshing(true);
		fragment.onRefresh();
	}
}
