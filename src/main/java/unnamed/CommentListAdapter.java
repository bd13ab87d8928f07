/*
 * Shows a list of CommentItem rows. Building, binding and click handling for each row are handed
 * to a CommentViewHelper, which also reads this adapter's callback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommentListAdapter extends BaseListAdapter<CommentItem> {

	private CommentViewHelper helper;
	protected TaskCallback callback;

	public CommentListAdapter(Context context, TaskCallback callback) {
		super(context, -1);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The helper keeps this adapter so it can read items by position and pass callback to
		// requests it sends.
		helper = new CommentViewHelper(inflater, this);
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return helper.buildView(position, convertView, parent);
	}

}
