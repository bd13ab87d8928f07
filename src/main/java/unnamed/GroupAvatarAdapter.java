/*
 * Shows group members as avatar tiles in a RecyclerView, backed by a list of its own that starts
 * empty. onCreateViewHolder and onBindViewHolder delegate to createAvatarHolder and bindAvatar.
 * addMember and removeMember change the list and send the matching item-level notification, so
 * only the affected tile changes.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.ArrayList;

public class GroupAvatarAdapter extends RecyclerView.Adapter<GroupAvatarAdapter.AvatarViewHolder> {
	private final LayoutInflater inflater;
	private ArrayList<User> members;

	@Override
	public void onBindViewHolder(AvatarViewHolder holder, int position) {
		this.bindAvatar(holder, position);
	}

	@Override
	public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return this.createAvatarHolder(parent, viewType);
	}

	public GroupAvatarAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		this.members = new ArrayList<User>();
	}

	@Override
	public long getItemId(int position) {
		// Returns the member's uid as the row id. RecyclerView uses it only when stable ids are
		// enabled, which this class never does.
		User member = this.members.get(position);
		return member.getUid();
	}

	public AvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.group_member_avatar, parent, false);
		return new AvatarViewHolder(itemView);
	}

	public void bindAvatar(AvatarViewHolder holder, int position) {
		User user = this.members.get(position);
		holder.avatar.setImageURI(user.getAvatarSmall());
	}

	@Override
	public int getItemCount() {
		return this.members == null ? 0 : this.members.size();
	}

	public void addMember(User member) {
		this.members.add(member);
		// Called after the add, so the count already includes the new member and its index
		// is one less than the count.
		this.notifyItemInserted(this.getItemCount() - 1);
	}

	/**
	 * Returns the live list, so changes made through it reach the adapter without any
	 * notification.
	 */
	public ArrayList<User> getMembers() {
		return this.members;
	}

	/**
	 * position must be a valid index. The same index is reported as removed.
	 */
	public void removeMember(int position) {
		this.members.remove(position);
		this.notifyItemRemoved(position);
	}

	public static class AvatarViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView avatar;

		public AvatarViewHolder(View itemView) {
			super(itemView);

			this.avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
		}
	}

}
