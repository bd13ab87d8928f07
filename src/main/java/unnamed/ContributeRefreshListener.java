/*
 * Pull-to-refresh handler that reloads the list of the current tab and, on every refresh, the user
 * info as well.
 */
package unnamed;

import com.dorvelio.fragments.LiveUserContributeFriendFragment;
import com.dorvelio.widgets.refresh.PullToRefreshView;

public class ContributeRefreshListener implements PullToRefreshView.OnRefreshListener {

	
	
	final LiveUserContributeFriendFragment fragment;

	public ContributeRefreshListener(LiveUserContributeFriendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		if (fragment.currentTab == LiveUserContributeFriendFragment.CONTRIBUTOR_TAB) {
			// Resetting the last id to 0 before reading it back makes the request start over from
			// the beginning.
			LiveUserContributeFriendFragment.setLastId(fragment, 0L);
			LiveUserContributeFriendFragment.requestContributors(fragment, LiveUserContributeFriendFragment.getLastId(fragment));
		} else if (fragment.currentTab == LiveUserContributeFriendFragment.FOLLOW_TAB && !LiveUserContributeFriendFragment.isLoadingFollow(fragment)) {
			LiveUserContributeFriendFragment.requestFollowers(fragment);
		}
		LiveUserContributeFriendFragment.requestUserInfo(fragment);
	}

}
