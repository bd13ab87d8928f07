/*
 * Handles a tap on a group's follow control. A group that is already followed asks first through a
 * dialog whose buttons call back into the adapter; a group that is not followed is toggled at
 * once. currentHolder is set first, so toggleFollow redraws this row.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;

class GroupFollowClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;
	final GroupBean group;
	final GroupListAdapter.GroupViewHolder holder;

	GroupFollowClickListener(GroupListAdapter adapter, GroupBean group, GroupListAdapter.GroupViewHolder holder) {
		this.adapter = adapter;
		this.group = group;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (this.group != null && this.adapter.context != null) {
			this.adapter.currentHolder = this.holder;
			if (this.group.isFollow()) {
				ConfirmDialogHelper dialog = new ConfirmDialogHelper((Activity) this.adapter.context);
				dialog.showMessageRes(R.string.logout, this.adapter, this.adapter);

				// The adapter's dialog handler reads this group back from the tag.
				dialog.setTag(this.group);
			} else {
				this.adapter.toggleFollow(this.group);
			}
		}
	}

}
