/*
 * Member panel for a group that pages through members on a load-more click, implementing
 * ListLoadingView so the request can deliver pages through append and prepend. totalCount is the
 * paging cursor: prepend sets it to the size of the fresh page, append sets it to the result's
 * lastId, and loadMembers sends it with the group id.
 */
package com.dorvelio.widgets;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;

import java.util.List;

import unnamed.GroupMemberAdapter;
import unnamed.GroupMembersRequest;
import unnamed.ListLoadingView;
import unnamed.User;
import unnamed.UserListResult;

public class GroupMemberView extends RelativeLayout implements ListLoadingView, View.OnClickListener {

	private GroupBean group;

	private List<User> members;

	private GroupMemberAdapter memberAdapter;

	private Button loadMoreButton;

	private long totalCount;

	@Override
	public void append(Object data) {
		appendMembers((UserListResult) data);
	}

	@Override
	public void prepend(Object data) {
		refreshMembers((UserListResult) data);
	}

	private void loadMembers() {
		GroupMembersRequest.request(this, group.getGroupId(), totalCount);
	}

	public void setMember(List<User> members) {
		this.members = members;
		memberAdapter.setMembers(members);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("test", "w:" + w + " h：" + h);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_member:
			loadMembers();
			break;

		default:
			break;
		}

	}

	@Override
	public void setRefreshing(boolean refreshing) {

	}

	public void refreshMembers(UserListResult result) {

		totalCount = result.users.size();
		memberAdapter.setMembers(result.users);
	}

	public void appendMembers(UserListResult result) {
		if (result != null) {
			memberAdapter.addMembers(result.users);
			totalCount = result.lastId;
		}
		// Load-more is disabled for a null result, a lastId of -1, or a page under 200 users; e.g.
		// a page of 150 ends paging. result.users is only read once result is known to be
		// non-null.
		if (result == null || totalCount == -1 || result.users.size() < 200) {
			loadMoreButton.setEnabled(false);
		}

	}

	@Override
	public void setLoading(boolean loading) {

	}

	protected GroupMemberView() {
		super(null);

	}

}
