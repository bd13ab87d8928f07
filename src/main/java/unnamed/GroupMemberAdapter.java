/*
 * Lists group members followed by one or two action rows. showActions, fixed at construction,
 * decides whether the second action row exists. getCount adds the action rows to the member count,
 * getMember returns null for action positions, and getView chooses each row's look by comparing
 * its position with the member count. setDeleteMode redraws every row to show or hide the delete
 * icons.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
	private List<User> members;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * true gives two action rows after the members; false gives one.
	 */
	private boolean showActions;

	/**
	 * When set, member rows show the delete icon, except the row at position 0.
	 */
	private boolean deleteMode;

	public GroupMemberAdapter(Context context, List<User> members, boolean showActions) {
		this.context = context;
		this.members = members;
		// A null list is replaced by an empty one, so the size calls in getView and getMember
		// work.
		if (this.members == null) {
			this.members = new ArrayList<User>();
		}

		this.inflater = LayoutInflater.from(context);
		this.showActions = showActions;
	}

	@Override
	public Object getItem(int position) {
		return this.getMember(position);
	}

	private int getExtraItemCount() {
		return this.showActions ? 2 : 1;
	}

	public void setMembers(List<User> members) {
		this.members = members;

		this.notifyDataSetChanged();
	}

	public void addMembers(List<User> members) {
		this.members.addAll(members);

		this.notifyDataSetChanged();
	}

	public void removeMember(User member) {
		this.members.remove(member);

		this.notifyDataSetChanged();
	}

	public void setDeleteMode(boolean delete) {
		this.deleteMode = delete;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 members with showActions gives 5 rows, and positions 3 and 4 are action rows.
		// A null or empty member list still yields the action rows.
		return this.members == null || this.members.isEmpty() ? this.getExtraItemCount() : this.members.size() + this.getExtraItemCount();
	}

	public User getMember(int position) {
		// Positions at or past the member list size are action rows and yield null.
		return position < this.members.size() ? this.members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		View itemView;

		if (convertView == null) {
			itemView = this.inflater.inflate(R.layout.group_member_item, parent, false);
			holder = new MemberViewHolder();
			holder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
			holder.nameText = (TextView) itemView.findViewById(R.id.name);
			holder.deleteIcon = (ImageView) itemView.findViewById(R.id.delete_ico);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (MemberViewHolder) itemView.getTag();
		}

		// Position equal to the member count is the first action row; the next position is the
		// second, which exists only when showActions is true.
		if (position == this.members.size()) {
			// First extra action
			holder.deleteIcon.setVisibility(View.GONE);
			holder.nameText.setText("添加");
			holder.avatar.setImageURI(UriUtil.fromResource(R.drawable.circle_circleinformation_people_plus));
		} else if (position == this.members.size() + 1) {
			// Second extra action
			holder.deleteIcon.setVisibility(View.GONE);
			holder.nameText.setText("删除");
			holder.avatar.setImageURI(UriUtil.fromResource(R.drawable.circle_circleinformation_people_deleteon));
		} else {
			// Every position below the member count is a member, so the member here is never an
			// action-row null.
			User member = this.getMember(position);
			this.loadAvatar(member.getAvatarSmall(), holder.avatar);
			holder.nameText.setText(member.getNickname());

			// Position 0 never shows the delete icon, even in delete mode.
			if (deleteMode && position != 0) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
		}

		return itemView;
	}

	private void loadAvatar(String avatarUrl, SimpleDraweeView target) {
		// A null or empty URL falls back to the default head drawable.
		if (TextUtils.isEmpty(avatarUrl)) {
			target.setImageURI(UriUtil.fromResource(R.drawable.default_head));
		} else {
			target.setImageURI(UriUtil.parseUri(avatarUrl));
		}
	}

	class MemberViewHolder {
		public SimpleDraweeView avatar;
		public TextView nameText;
		public ImageView deleteIcon;
	}

}
