/*
 * Jumps the comment list to the given row when run; FeedReplyClickListener posts it with a delay.
 */
package unnamed;

import com.dorvelio.fragments.FeedDetailFragment;

class FeedReplyScrollTask implements Runnable {

	
	
	final FeedReplyClickListener outer;

	final int position;

	FeedReplyScrollTask(FeedReplyClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	public void run() {
		FeedDetailFragment
				.getCommentList(outer.fragment).setSelection(position);
	}
}
