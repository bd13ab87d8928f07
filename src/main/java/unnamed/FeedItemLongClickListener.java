/*
 * Offers a single delete option on a long-pressed comment, and only to the feed's owner or the
 * comment's author.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.fragments.FeedDetailFragment;

public class FeedItemLongClickListener implements AdapterView.OnItemLongClickListener {

	
	
	final FeedDetailFragment fragment;

	public FeedItemLongClickListener(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object object = parent.getItemAtPosition(position);

		FeedItem feed = FeedDetailFragment.getFeed(fragment);
		if (feed != null && object instanceof CommentItem) {
			CommentItem comment = (CommentItem) object;
			// A comment without user info can still be deleted by the feed owner, but it never
			// matches as the author.
			if (UserSession.getUser().getUid() == feed.getOwnerId() || comment.getUserInfo() != null && comment.getUserInfo().getUid() == UserSession.getUser().getUid()) {
				new AlertDialog.Builder(FeedDetailFragment.getHostActivity(fragment)).setItems(new String[] { "删除" },
					new FeedDeleteClickListener(this, comment, feed)).create()
					.show();
			}
		}

		// Returning true consumes the long press even when no dialog opens, so no click follows
		// it.
		return true;
	}

}
