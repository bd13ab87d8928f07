/*
 * Handles the delete choice for one comment. The comment leaves the list at once, then the delete
 * request is sent, a loading indicator shows and the feed's category count drops by one.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.R;
import com.dorvelio.fragments.FeedDetailFragment;

class FeedDeleteClickListener implements
		DialogInterface.OnClickListener {

	
	
	final FeedItemLongClickListener outer;

	final CommentItem comment;

	final FeedItem feed;

	FeedDeleteClickListener(FeedItemLongClickListener outer,
			CommentItem comment, FeedItem feed) {
		this.outer = outer;
		this.comment = comment;
		this.feed = feed;
	}

	public void onClick(DialogInterface dialog, int which) {
		FeedDetailFragment.getCommentAdapter(outer.fragment).remove(
		comment);
		// When the last comment is removed, the list shows the empty footer instead.
		if(FeedDetailFragment.getCommentAdapter(outer.fragment).getCount() <= 0){
		FeedDetailFragment.getCommentList(outer.fragment).setEmptyFooterImage(
		R.drawable.icon_feed_empty,
		R.string.absolutely_empty);
		FeedDetailFragment.getCommentList(outer.fragment).setEmptyFooterVisible(true);
		}
		// The request carries the comment's id and author uid and reports back through the
		// fragment's comments callback.
		DeleteCommentRequest.send(comment.getId(),
				comment.getUid(), FeedDetailFragment.getCommentsCallback(outer.fragment));
		FeedDetailFragment.getHostActivity(outer.fragment).showLoading();
		feed.setCategory(feed.getCategory() - 1);
	}
}
