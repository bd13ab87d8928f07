/*
 * Lists groups, each with a follow control. getView binds a row and attaches new
 * GroupItemClickListener and GroupFollowClickListener instances that carry the row's group. The
 * follow listener stores the row's holder in currentHolder. toggleFollow, called directly or after
 * the confirm dialog's positive button in onClick, flips the follow flag, redraws that holder and
 * reports the change to the listener. The list can be replaced, appended to, pruned by id,
 * prefixed and cleared, and each change ends with notifyDataSetChanged.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;

import java.util.List;

public class GroupListAdapter extends BaseAdapter implements DialogInterface.OnClickListener {

	private LayoutInflater inflater;
	private List<GroupBean> groups;
	/**
	 * Holder of the row whose follow control was tapped last. toggleFollow draws into it, so it
	 * must be set before toggleFollow runs.
	 */
	GroupViewHolder currentHolder;
	Context context;
	/**
	 * Receives row taps and follow changes; may be null.
	 */
	GroupListener listener;

	public GroupListAdapter(Context context, List<GroupBean> groups) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.context = context;
	}

	public void setListener(GroupListener listener) {
		this.listener = listener;
	}

	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		return groups == null || groups.size() == 0 ? 0 : groups.size();
	}

	public GroupBean getGroup(int position) {
		// Returns null for a negative position, a position past the end, or a null list.
		return position >= 0 && groups != null && groups.size() > position ? groups.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return this.getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView;
		GroupViewHolder holder;
		if (convertView == null) {
			resultView = inflater.inflate(R.layout.item_group_single, parent, false);
			holder = new GroupViewHolder();
			holder.cover = (SimpleDraweeView) resultView.findViewById(R.id.item_group_cover);
			holder.nameText = (TextView) resultView.findViewById(R.id.item_group_name);
			holder.followContainer = (RelativeLayout) resultView.findViewById(R.id.follow_container);
			holder.followText = (TextView) resultView.findViewById(R.id.item_group_follow);
			holder.followIcon = (ImageView) resultView.findViewById(R.id.follow_img);
			holder.memberNumText = (TextView) resultView.findViewById(R.id.item_group_member_num);

			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder = (GroupViewHolder) resultView.getTag();
		}

		GroupBean item = getGroup(position);

		loadCover(item.getAvatarS(), holder.cover);
		holder.nameText.setText(item.getName());
		holder.memberNumText.setText(String.format(context.getString(R.string.group_member_num), item.getMemberNum()));

		// New listeners are created on every bind, so a recycled row's listeners point at the
		// group it now shows.
		resultView.setOnClickListener(new GroupItemClickListener(this, item));

		holder.followContainer.setOnClickListener(new GroupFollowClickListener(this, item, holder));
		this.updateFollowState(item, holder.followText, holder.followIcon);

		return resultView;
	}

	public void appendGroups(List<GroupBean> list) {
		if (list != null) {
			// A null argument is ignored, but the adapter's own list must be non-null for the
			// append.
			groups.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	public void setGroups(List<GroupBean> groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	/** Drops the rows of this circle (same id). */
	public void removeGroup(GroupBean group) {
		if (groups == null) {
			return;
		}
		// Walks backwards so a removal does not shift rows not yet checked. Every row with the
		// matching id goes; for ids [7, 3, 7] and id 7, only [3] is left.
		for (int i = groups.size() - 1; i >= 0; i--) {
			if (groups.get(i).getGroupId() == group.getGroupId()) {
				groups.remove(i);
			}
		}
		this.notifyDataSetChanged();
	}

	/** Puts a newly followed circle on top, unless it is listed already. */
	public void addGroup(GroupBean group) {
		if (groups == null) {
			groups = new java.util.ArrayList<GroupBean>();
		}
		// A group whose id is already listed is left where it is, and no redraw happens.
		for (GroupBean g : groups) {
			if (g.getGroupId() == group.getGroupId()) {
				return;
			}
		}
		groups.add(0, group);
		this.notifyDataSetChanged();
	}

	public void clearGroups() {
		if (groups != null) {
			groups.clear();
		}
		this.notifyDataSetChanged();
	}

	private void loadCover(String uri, SimpleDraweeView draweeView) {
		draweeView.setImageURI(uri);
	}

	private void updateFollowState(GroupBean item, TextView followText, ImageView followIcon) {
		if (item.isFollow()) {
			followText.setText(R.string.followed);
			followIcon.setVisibility(View.GONE);
		} else {
			followText.setText(R.string.follow);
			followIcon.setVisibility(View.VISIBLE);
		}
	}

	void toggleFollow(GroupBean groupBean) {
		// Follow value 1 becomes 0, and any other value becomes 1 (0 and 2 both become 1).
		int nextState = groupBean.getFollow() == 1 ? 0 : 1;
		groupBean.setFollow(nextState);

		// Only the holder in currentHolder is redrawn, not a lookup by group.
		this.updateFollowState(groupBean, this.currentHolder.followText, this.currentHolder.followIcon);

		if (this.listener != null) {
			this.listener.onGroupFollowToggled(groupBean);
		}
	}

	static class GroupViewHolder {
		public SimpleDraweeView cover;
		public TextView nameText;
		public RelativeLayout followContainer;
		public TextView followText;
		public ImageView followIcon;
		public TextView memberNumText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// The dialog is dismissed before the tag is read; the decor view's tag remains
			// readable.
			dialog.dismiss();

			AlertDialog realDialog = (AlertDialog) dialog;

			// The group was put on the dialog's tag by GroupFollowClickListener.
			GroupBean tag = (GroupBean) realDialog.getWindow().getDecorView().getTag();
			if (tag != null) {
				this.toggleFollow(tag);
			}
			break;
		}
	}

}
