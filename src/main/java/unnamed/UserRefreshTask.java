/*
 * Starts the user fragment's refresh spinner, then runs its refresh handler, so the indicator is
 * on before loading starts.
 */
package unnamed;

import com.dorvelio.fragments.IntstUsersFragment;

public class UserRefreshTask implements Runnable {

	
	
	final IntstUsersFragment fragment;

	public UserRefreshTask(IntstUsersFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		IntstUsersFragment.getRefreshView(fragment).setRefreshing(true);
		fragment.onRefresh();
	}

}
