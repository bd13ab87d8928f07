/*
 * Builds the rows of LikeListAdapter. Position 0 is a header showing the adapter's comment count,
 * and each later position is a like row bound from owner.getLikeAt. Like rows cache their views in
 * a LikeViewHolder and register this helper as their FollowView listener. A follow change then
 * updates the relation on every item with a matching uid and redraws the list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.List;

public class LikeItemViewHelper implements FollowView.FollowListener {
	private LayoutInflater inflater;
	private LikeListAdapter owner;

	public LikeItemViewHelper(LayoutInflater inflater, LikeListAdapter owner) {
		super();
		this.inflater = inflater;
		this.owner = owner;
	}

	public View buildView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// The header is inflated fresh on every call and ignores convertView. Its count is read at
		// that moment, so a new comment count shows on the next redraw.
		if (position == 0) {
			v = inflater.inflate(R.layout.item_feed_like_header, parent, false);
			TextView text = (TextView) v
					.findViewById(R.id.item_feed_like_count_header);
			text.setText(String.format("\u8bc4\u8bba(%d)", owner.getCommentCount()));
		} else {
			if (v == null) {
				LikeViewHolder holder = new LikeViewHolder();
				v = inflater.inflate(R.layout.item_feed_like, parent, false);
				holder.avatar = (SimpleDraweeView) v
						.findViewById(R.id.item_feed_like_uimage);
				holder.nameText = (TextView) v
						.findViewById(R.id.item_feed_like_uname);
				holder.followView = (FollowView) v
						.findViewById(R.id.item_feed_like_follow);
				// This helper receives follow changes from every like row.
				holder.followView.setFollowListener(this);
				holder.typeText = (TextView) v
						.findViewById(R.id.item_feed_like_type_txt);
				holder.levelView = (OfficialLevelView) v
						.findViewById(R.id.item_official_level);
				v.setTag(holder);
			}
			bindLike(owner.getLikeAt(position), (LikeViewHolder) v.getTag());
		}
		return v;
	}

	private void bindLike(UserActivity item, LikeViewHolder holder) {
		if (item.getUser() != null) {
			holder.nameText.setText(item.getUser().getNickname());
			holder.avatar.setImageURI(item.getUser().getAvatarSmall());
			holder.followView.setData(item.getUser());
			holder.followView.setTag(item.getUser());
			// Level 9 uses the official style. Other users show their score as the level, raised
			// to at least 1.
			if (item.getUser().getLevel() == 9) {

				holder.levelView
						.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
				holder.nameText.setTextColor(holder.nameText.getResources()
						.getColor(R.color.color_ffff3c3c));
			} else {
				int level = item.getUser().getScore() >= 1 ? item.getUser()
						.getScore() : 1;

				holder.levelView.setLevel(level);
				holder.nameText.setTextColor(holder.nameText.getResources()
						.getColor(R.color.color_333333));
			}

			// A value5 of 1 shows detail_super_praise_user in 0xff7575ff, and 2 shows
			// detail_praise_more. 0 and any other value show detail_praise_user. Every case except
			// 1 uses 0xff5d5d5d.
			if (item.getValue5() == 0) {
				holder.typeText.setText(R.string.detail_praise_user);
				holder.typeText.setTextColor(0xff5d5d5d);
			} else if (item.getValue5() == 1) {
				holder.typeText.setText(R.string.detail_super_praise_user);
				holder.typeText.setTextColor(0xff7575ff);
			} else if (item.getValue5() == 2) {
				holder.typeText.setText(R.string.detail_praise_more);
				holder.typeText.setTextColor(0xff5d5d5d);
			} else {
				holder.typeText.setText(R.string.detail_praise_user);
				holder.typeText.setTextColor(0xff5d5d5d);
			}
		}
	}

	public class LikeViewHolder {
		private SimpleDraweeView avatar;
		private TextView nameText;
		private FollowView followView;
		private TextView typeText;
		private OfficialLevelView levelView;

		protected LikeViewHolder() {
		}
	}

	@Override
	public void onFollowChanged(long uid, int newRelation) {
		// Items are matched by getValue6 against uid, so several likes by the same user all get
		// the new relation. The notify then rebinds each FollowView through setData.
		List<UserActivity> items = owner.getItems();
		if (items != null) {
			for (UserActivity item : items) {
				if (uid == item.getValue6() && item.getUser() != null)
					item.getUser().setRelation(newRelation);
			}
		}

		if (owner != null)
			owner.notifyDataSetChanged();
	}
}
