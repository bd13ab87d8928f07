/*
 * Removes the captured comment from the list adapter, then dismisses the current menu dialog if
 * there is one.
 */
package unnamed;

import android.view.View;

class DeleteCommentListener implements View.OnClickListener {
	final CommentViewHelper owner;
	final CommentItem comment;

	DeleteCommentListener(CommentViewHelper owner, CommentItem comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		owner.listAdapter.remove(comment);

		if (owner.menuDialog != null)
			owner.menuDialog.dismiss();
	}
}
