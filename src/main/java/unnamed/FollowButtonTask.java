/*
 * Sets the feed view's follow button from the feed's user when run; both the feed view and the
 * feed must exist.
 */
package unnamed;

import com.dorvelio.fragments.FeedDetailFragment;

public class FollowButtonTask implements Runnable {

	
	
	final FeedDetailFragment fragment;

	public FollowButtonTask(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FeedDetailFragment.getFeedItem(fragment).setFollowButtonData(FeedDetailFragment.getFeed(fragment).getUser());
	}

}
