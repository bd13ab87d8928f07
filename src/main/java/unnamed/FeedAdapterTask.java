/*
 * Binds the feed detail's emoji helper to its comment input when run, so both must already exist.
 */
package unnamed;

import com.dorvelio.fragments.FeedDetailFragment;

public class FeedAdapterTask implements Runnable {

	
	
	final FeedDetailFragment fragment;

	public FeedAdapterTask(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FeedDetailFragment.getEmojiHelper(fragment).bindInput(
				FeedDetailFragment.getCommentInput(fragment));
	}

}
