/*
 * Resends a failed comment through the helper's reportComment with the comment's ids and content,
 * then dismisses the current menu dialog.
 */
package unnamed;

import android.view.View;

class ResendCommentListener implements View.OnClickListener {
	final CommentViewHelper owner;
	final CommentItem comment;

	ResendCommentListener(CommentViewHelper owner, CommentItem comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		owner.reportComment(comment.getPid(), comment.getPuid(),
				comment.getToUid(), comment.hashCode(), comment.getContent());
		if (owner.menuDialog != null)
			owner.menuDialog.dismiss();
	}
}
