/*
 * Passes a tap on a group row to the adapter's GroupListener. Nothing happens when the group, the
 * adapter's context or the listener is missing.
 */
package unnamed;

import android.view.View;

import com.dorvelio.bean.GroupBean;

class GroupItemClickListener implements View.OnClickListener {

	final GroupBean group;
	final GroupListAdapter adapter;

	GroupItemClickListener(GroupListAdapter adapter, GroupBean group) {
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if (this.group != null && this.adapter.context != null) {
			if (this.adapter.listener != null) {
				this.adapter.listener.onGroupClicked(this.group);
			}
		}
	}

}
