/*
 * Toggles reply mode on the comment list. A tap while not replying targets the tapped comment's
 * author, and any other tap cancels the reply.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvelio.fragments.FeedDetailFragment;

public class FeedReplyClickListener implements AdapterView.OnItemClickListener {

	
	
	final FeedDetailFragment fragment;

	public FeedReplyClickListener(FeedDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every item is assumed to be a CommentItem with user info.
		CommentItem item = (CommentItem) parent.getItemAtPosition(position);

		if (item != null
				&& FeedDetailFragment.getReplyCommentId(fragment) == 0L) {
			fragment.openCommentInput();
			FeedDetailFragment.getCommentInput(fragment).setHint(
					"回复:" + item.getUserInfo().getNickname());
			// The row is selected 100 ms later, after the input has been opened.
			FeedDetailFragment.getCommentList(fragment).postDelayed(
					new FeedReplyScrollTask(this, position), 100);
			FeedDetailFragment.setReplyUid(fragment, item.getUserInfo()
					.getUid());
			FeedDetailFragment.setReplyName(fragment,item.getUserInfo().getNickname());
			// The reply comment id is set from the reply uid stored above. While it is non-zero,
			// the next tap cancels.
			FeedDetailFragment.setReplyCommentId(fragment,FeedDetailFragment.getReplyUid(fragment));
		} else {
			// 取消回复
			FeedDetailFragment.setReplyCommentId(fragment, 0L);
			FeedDetailFragment.getCommentInput(fragment).setHint("");
			FeedDetailFragment.getEmojiHelper(fragment).hidePanel(false);
			FeedDetailFragment.getEmojiHelper(fragment).unbindInput(
					FeedDetailFragment.getCommentInput(fragment));
		}
	}

}
