/*
 * Shows a list of users, each row with avatar, name, follow control and up to three feed pictures.
 * Tapping the avatar or name opens the user, and tapping a picture opens that user's feeds at the
 * picture's index. setUsers replaces the rows and appendUsers extends them; both store the new
 * lastId and refresh the list. getView tags each clickable view with the data it shows, so the one
 * onClick tells a user tap from a picture tap by the tag's type.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.fragments.IntstUsersFragment;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.GuangquanListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * IntstUsersFragment's list: one row per user with a follow button and up to three of the user's
 * pictures. lastId is the paging cursor of the last page shown. The fragment, list and url type
 * the fragment passes are not needed here.
 */
public class UserCareAdapter extends BaseAdapter implements View.OnClickListener {

	private static final int PICS_PER_ROW = 3;

	/**
	 * The adapter keeps its own list of rows, so adding to or removing from a list passed in later
	 * does not change what is shown.
	 */
	private final List<UserFeeds> users = new ArrayList<UserFeeds>();
	/**
	 * Main-looper handler that onEventMainThread uses to post the refresh.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	public long lastId;

	public UserCareAdapter(IntstUsersFragment fragment, List<UserFeeds> users, GuangquanListView listView,
			long lastId, int urlType) {
		this.lastId = lastId;
		if (users != null) {
			this.users.addAll(users);
		}
	}

	/**
	 * A null list empties the rows, but lastId is still replaced.
	 */
	public void setUsers(List<UserFeeds> users, long lastId) {
		this.users.clear();
		if (users != null) {
			this.users.addAll(users);
		}
		this.lastId = lastId;
		notifyDataSetChanged();
	}

	/**
	 * A null list adds nothing, yet lastId still moves to the given value.
	 */
	public void appendUsers(List<UserFeeds> users, long lastId) {
		if (users != null) {
			this.users.addAll(users);
		}
		this.lastId = lastId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public UserFeeds getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_care, parent, false);
			holder = new Holder();
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.user_care_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.user_care_name);
			holder.followView = (FollowView) convertView.findViewById(R.id.user_care_follow);
			holder.pics[0] = (SimpleDraweeView) convertView.findViewById(R.id.user_care_pic0);
			holder.pics[1] = (SimpleDraweeView) convertView.findViewById(R.id.user_care_pic1);
			holder.pics[2] = (SimpleDraweeView) convertView.findViewById(R.id.user_care_pic2);
			// This adapter is the single listener for the avatar, the name and all pictures;
			// onClick relies on the tags set below to tell them apart.
			holder.avatar.setOnClickListener(this);
			holder.name.setOnClickListener(this);
			for (SimpleDraweeView pic : holder.pics) {
				pic.setOnClickListener(this);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		UserFeeds item = getItem(position);
		User user = item.user;
		// The tag is set even when user is null, and onClick then does nothing for that view,
		// since null is not a User.
		holder.avatar.setTag(user);
		holder.name.setTag(user);
		if (user != null) {
			holder.avatar.setImageURI(UriUtil.parseUri(user.getAvatarSmall()));
			holder.name.setText(user.getNickname());
			holder.followView.setData(user);
		}
		// For example, with two feeds, pictures 0 and 1 show and are tagged with the row item,
		// while picture 2 is made INVISIBLE, keeping its space, with a null tag so taps on it do
		// nothing.
		int picCount = item.feeds == null ? 0 : item.feeds.size();
		for (int i = 0; i < PICS_PER_ROW; i++) {
			SimpleDraweeView pic = holder.pics[i];
			if (i < picCount) {
				pic.setVisibility(View.VISIBLE);
				pic.setImageURI(UriUtil.parseUri(item.feeds.get(i).getUrl()));
				pic.setTag(item);
			} else {
				pic.setVisibility(View.INVISIBLE);
				pic.setTag(null);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		Object tag = v.getTag();
		if (tag instanceof User) {
			AppHelper.openUserDetail(context, (User) tag);
		} else if (tag instanceof UserFeeds) {
			UserFeeds item = (UserFeeds) tag;
			// The index comes from the view id: pic0 gives 0, pic1 gives 1, and any other id gives
			// 2.
			int index = v.getId() == R.id.user_care_pic0 ? 0 : v.getId() == R.id.user_care_pic1 ? 1 : 2;
			AppHelper.openFeedDetail(context, item.feeds, 0, index);
		}
	}

	/**
	 * A follow change made elsewhere (e.g. on the profile) updates the row of that user.
	 */
	public void onEventMainThread(KeyTypePair pair) {
		boolean changed = false;
		for (int i = 0; i < users.size(); i++) {
			User user = users.get(i).user;
			// The loop does not stop at the first match, so every row for that uid gets the new
			// relation.
			if (user != null && user.getUid() == pair.key) {
				user.setRelation(pair.type);
				changed = true;
			}
		}
		if (changed) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	private static class Holder {
		SimpleDraweeView avatar;
		TextView name;
		FollowView followView;
		final SimpleDraweeView[] pics = new SimpleDraweeView[PICS_PER_ROW];
	}
}
