/*
 * Puts focus on the comment input, hides the emoji panel and binds the emoji helper to the input,
 * in that order.
 */
package unnamed;

import com.dorvelio.fragments.FeedDetailFragment;

public class FeedFocusTask implements Runnable {

	
	
	final FeedDetailFragment fragment;

	public FeedFocusTask(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		FeedDetailFragment.getCommentInput(fragment).requestFocus();
		FeedDetailFragment.getEmojiHelper(fragment).hidePanel(true);
		FeedDetailFragment.getEmojiHelper(fragment).bindInput(
				FeedDetailFragment.getCommentInput(fragment));
	}

}
