/*
 * Lists the users who liked an item, below a header row that shows commentCount. Every position is
 * shifted by one for the header, and all rows are built by a LikeItemViewHelper.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 点赞列表
 */
public class LikeListAdapter extends BaseListAdapter {
	/**
	 * Only the header shows this count. Setting it does not notify the list, so the new value
	 * shows on the next redraw.
	 */
	private int commentCount;
	private LikeItemViewHelper helper;

	protected TaskCallback callback;

	@Override
	public Object getItem(int position) {
		return getLikeAt(position);
	}

	@Override
	public int getCount() {
		// The extra row is the header, so 3 likes give a count of 4.
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The header has its own view type, so the list never hands a like row's view to it, or
		// the header to a like row.
		return position == 0 ? 0 : 1;
	}

	public UserActivity getLikeAt(int position) {
		// Position 1 maps to base item 0. The header position returns null.
		if (position == 0)
			return null;
		else
			return (UserActivity) super.getItem(position - 1);
	}

	public LikeListAdapter(Context context, TaskCallback callback) {
		super(context, -1);
		LayoutInflater inflater = LayoutInflater.from(context);
		helper = new LikeItemViewHelper(inflater, this);
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return helper.buildView(position, convertView, parent);
	}

	/**
	 * @param commentCount
	 *            the commentCount to set
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * @return the commentCount
	 */
	public int getCommentCount() {
		return commentCount;
	}

}
