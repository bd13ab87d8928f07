/*
 * Dismisses the helper's current menu dialog, if one exists, when clicked.
 */
package unnamed;

import android.view.View;

class DismissMenuListener implements View.OnClickListener {
	final CommentViewHelper owner;

	DismissMenuListener(CommentViewHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.menuDialog != null)
			owner.menuDialog.dismiss();
	}
}
