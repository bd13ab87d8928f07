/*
 * Loads the next page of contributors when the list asks for more, and only does so on the
 * contributor tab.
 */
package unnamed;

import com.dorvelio.fragments.LiveUserContributeFriendFragment;
import com.dorvelio.widgets.GuangquanListView;

public class ContributeLoadMoreListener implements GuangquanListView.OnLoadMoreListener {

	
	
	final LiveUserContributeFriendFragment fragment;

	public ContributeLoadMoreListener(LiveUserContributeFriendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		if (!LiveUserContributeFriendFragment.isLoadingContributor(fragment)) {
			if (fragment.currentTab == LiveUserContributeFriendFragment.CONTRIBUTOR_TAB) {
				// The flag is set before the request, so further load-more callbacks are ignored
				// while it stays true. The request continues from the stored last id.
				LiveUserContributeFriendFragment.setLoadingContributor(fragment, true);
				LiveUserContributeFriendFragment.requestContributors(fragment, LiveUserContributeFriendFragment.getLastId(fragment));
			}
		}
	}

}
