/*
 * Shows a ranked list of users in three layouts: one for the first two rows, one for the third
 * row, and one for the rest. Data comes in through setItems or appendItems, and both notify the
 * list. getView picks the layout by view type, caches child views in a ContributeViewHolder and
 * rebinds every field on each call. contributeMode and rankType choose the prefix of the amount
 * line, and darkMode switches text and divider colors. contributeMode also decides whether rows
 * run the live indicator and whether an avatar tap opens the user page or the live player.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.ArrayList;
import java.util.List;

public class ContributeAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private List<UserEntry> items;
	/**
	 * Both flags are read at bind time, so a change to darkMode appears after the next redraw.
	 */
	private boolean contributeMode, darkMode;
	private BaseActivity activity;
	/**
	 * Only the value 3 is checked. It picks the alternate amount prefix, and only when
	 * contributeMode is false.
	 */
	private int rankType;
	private final int TYPE_TOP = 0, TYPE_SECOND = 1, TYPE_NORMAL = 2;
	private final int TYPE_EXTRA = 3;

	public ContributeAdapter(BaseActivity activity, boolean isContribute,
			int rankType) {
		this.inflater = LayoutInflater.from(activity);
		this.items = new ArrayList<UserEntry>();
		this.contributeMode = isContribute;
		this.activity = activity;
		this.rankType = rankType;
	}

	public void setDarkMode(boolean b) {
		this.darkMode = b;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	};

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 give 0 (TYPE_TOP), position 2 gives 1 (TYPE_SECOND), and 3 onward give
		// 2. Every value stays below the count of 3 returned above.
		return position < 2 ? 0 : (position == 2 ? 1 : 2);
	};

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return getItemAt(position);
	}

	public UserEntry getItemAt(int pos) {
		// Out-of-range positions, negatives included, return null instead of throwing, and getView
		// then leaves that row's fields as they were.
		if (pos >= 0 && items.size() > pos)
			return items.get(pos);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		int type = getItemViewType(position);
		ContributeViewHolder helper = null;
		// The layout is chosen only at inflation. The list recycles views per view type, so a
		// convertView handed in already has the layout that matches this type.
		if (v == null) {
			if (type == TYPE_TOP)
				v = inflater.inflate(R.layout.item_contribute_user_0, parent,
						false);
			else if (type == TYPE_SECOND) {
				v = inflater.inflate(R.layout.item_contribute_user_2, parent,
						false);
			} else {
				v = inflater.inflate(R.layout.item_contribute_user_3, parent,
						false);
			}
			helper = new ContributeViewHolder();
			helper.avatar = (SimpleDraweeView) v
					.findViewById(R.id.user_avatar);
			helper.infoText = (TextView) v.findViewById(R.id.contribute_info);
			helper.introText = (TextView) v.findViewById(R.id.user_intro);
			helper.nameText = (TextView) v.findViewById(R.id.user_name);
			helper.levelView = (OfficialLevelView) v
					.findViewById(R.id.item_official_level);
			helper.rankNumberText = (TextView) v.findViewById(R.id.list_number);
			helper.followView = (FollowView) v.findViewById(R.id.user_follow);
			helper.rankBadge = (ImageView) v.findViewById(R.id.iv_paihangbang);
			helper.dividerLine = v.findViewById(R.id.view_line);
			helper.liveAnimView = v.findViewById(R.id.onlive_anim);
			
			helper.avatar.setOnClickListener(this);
			v.setTag(helper);
		} else {
			helper = (ContributeViewHolder) v.getTag();
		}

		UserEntry entry = getItemAt(position);
		// The entry is tagged even when it is null, so a tap on such a row finds no user.
		helper.avatar.setTag(R.id.data, entry);
		if (entry != null) {

			// Only the first three rows fill the intro and the gender icon. Later rows only get a
			// rank number.
			if (type == TYPE_TOP || type == TYPE_SECOND) {
				// 签名
				if (TextUtils.isEmpty(entry.user.getIntro())) {
					helper.introText.setText(R.string.user_info_intro_empty);
				} else {
					helper.introText.setText(entry.user.getIntro());
				}

				// 性别
				switch (entry.user.getGender()) {
				// Gender code 2 puts found_girl at the right of the name, 1 puts found_boy, and
				// any other value puts found_secret.
				case 2:
					helper.nameText
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.found_girl,
									0);
					break;
				case 1:
					helper.nameText
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.found_boy,
									0);
					break;
				default:
					helper.nameText
							.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.found_secret, 0);
					break;
				}

				// 设置第一第二名的头像框颜色
				RoundingParams params = helper.avatar.getHierarchy()
						.getRoundingParams();

				// Only positions 0 and 1 set a badge and a border color, written into the rounding
				// params and set back on the hierarchy. Position 2 shares the type-1 layout and
				// keeps its defaults.
				switch (position) {
				case 0:
					helper.rankBadge
							.setImageResource(R.drawable.paihangbang_king1);
					params.setBorderColor(activity.getResources().getColor(
							R.color.color_paihangbang1));
					helper.avatar.getHierarchy().setRoundingParams(params);
					break;
				case 1:
					helper.rankBadge
							.setImageResource(R.drawable.paihangbang_king2);
					params.setBorderColor(activity.getResources().getColor(
							R.color.color_paihangbang2));
					helper.avatar.getHierarchy().setRoundingParams(params);
					break;
				default:
					break;
				}

			} else {

				// Rank numbers are 1-based, so position 3 shows "No.4".
				helper.rankNumberText.setText("No." + (position + 1));

			}

			// Only the last row hides its divider; with 10 items that is position 9.
			helper.dividerLine
					.setVisibility(position == getCount() - 1 ? View.GONE
							: View.VISIBLE);

			// An empty avatar URL falls back to the default_head resource.
			if (!TextUtils.isEmpty(entry.user.getAvatarSmall()))
				helper.avatar.setImageURI(UriUtil.parseUri(entry.user
						.getAvatarSmall()));
			else
				helper.avatar.setImageURI(UriUtil
						.fromResource(R.drawable.default_head));

			helper.nameText.setText(entry.user.getNickname());

			if (entry.user.getLevel() == 9) {
				helper.nameText.setTextColor(v.getResources().getColor(
						R.color.color_ffff3c3c));
				helper.levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
			} else {
				helper.nameText.setTextColor(v.getResources().getColor(
						R.color.color_333333));
				helper.levelView.setLevel(entry.user.getScore() >= 1 ? entry.user
						.getScore() : 1);
			}

			SpannableStringBuilder builder = new SpannableStringBuilder();

			String str;

			// Two of these prefixes have two characters and one has three. The span below starts
			// right after whichever prefix was chosen.
			if (contributeMode)			
				str = "\u8d21\u732e";			
			else if (rankType == 3) 			
				str = "\u5171\u83b7\u5f97";			
			else 
				str = "\u83b7\u5f97";			
			builder.append(str);

			builder.append(String.valueOf(entry.id));
			// The span runs from the end of the prefix to the current end, so it covers only the
			// digits of entry.id. With a two-character prefix and id 150 it covers indices 2 to 5.
			// The suffix appended next falls outside it, because the span is exclusive at both
			// ends.
			builder.setSpan(new ForegroundColorSpan(v.getContext()
					.getResources().getColor(R.color.color_e34837)), str
					.length(), builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			builder.append("\u5149\u5708\u5e01");

			helper.infoText.setText(builder);

			// These name colors replace the one chosen by level above.
			if (darkMode) {
				helper.nameText.setTextColor(activity.getResources()
						.getColor(R.color.color_dadada));
				helper.infoText.setTextColor(activity.getResources().getColor(
						R.color.color_dadada));
				// findViewById returns null when a layout lacks the id, so the intro and
				// rank-number views are set only where the layout has them.
				if (helper.introText != null)
					helper.introText.setTextColor(activity.getResources()
							.getColor(R.color.color_929292));
				if (helper.rankNumberText != null)
					helper.rankNumberText.setTextColor(activity.getResources()
							.getColor(R.color.color_dadada));
				helper.dividerLine.setBackgroundColor(activity.getResources()
						.getColor(R.color.color_ff464646));
				helper.followView.setUnfollowDrawable(activity.getResources()
						.getDrawable(R.drawable.live_sidebar_follow));
			} else {
				helper.nameText.setTextColor(activity.getResources().getColor(
						R.color.color_333333));
				helper.infoText.setTextColor(activity.getResources().getColor(
						R.color.color_333333));
				if (helper.introText != null)
					helper.introText.setTextColor(activity.getResources()
							.getColor(R.color.color_aaaaaa));
				if (helper.rankNumberText != null)
					helper.rankNumberText.setTextColor(activity.getResources()
							.getColor(R.color.color_333333));
				// Position 2 gets color_f2f2f2 and every other row gets cut_line.
				helper.dividerLine
						.setBackgroundColor(activity
								.getResources()
								.getColor(
										position == 2 ? R.color.color_f2f2f2
												: R.color.cut_line));
				helper.followView.setUnfollowDrawable(null);
			}

			// 关注功能
			helper.followView.setData(entry.user);
			// In contribute mode the live indicator is left untouched.
			if (!contributeMode) {
				if (entry.user.getLiveStatus() == 0) {
					helper.liveAnimView.setVisibility(View.INVISIBLE);
					if (helper.liveAnimView.getTag() != null)
						((AnimationDrawable) helper.liveAnimView.getTag())
								.stop();
				} else {					
					helper.liveAnimView.setVisibility(View.VISIBLE);
					// The background AnimationDrawable is cached in the view's tag on first use,
					// so a later bind can stop or start the same drawable.
					AnimationDrawable liveDrawable = (AnimationDrawable) helper.liveAnimView.getTag();
					if(liveDrawable == null) {
						liveDrawable = (AnimationDrawable) helper.liveAnimView
								.getBackground();
						helper.liveAnimView.setTag(liveDrawable);
					}
						
					liveDrawable.start();
				}
			}
		}
		return v;
	}

	/**
	 * A null list is ignored. Otherwise the entries are appended after the current ones.
	 */
	public void appendItems(List<UserEntry> list) {
		if (list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_avatar:
			// The tag holds a UserEntry, not a User, so the entry's user is read from it.
			UserEntry tagEntry = (UserEntry) v.getTag(R.id.data);
			User user = tagEntry != null ? tagEntry.user : null;
			if (user != null) {
				// In contribute mode, or for a user not live (status 0), the tap opens the user
				// page. Otherwise it opens the live player for the user's uid.
				if (contributeMode
						|| user.getLiveStatus() == 0)
					AppHelper.openUserDetail(v.getContext(), user);
				else
					AppHelper.openLivePlayer(activity, 0, user.getUid());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A non-null list becomes the backing list itself, so appendItems later adds into the caller's
	 * list. A null list clears the current items.
	 */
	public void setItems(List<UserEntry> list) {
		if (list != null) {
			items = list;
		} else {
			items.clear();
		}

		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap opens the user page whatever the live status, unlike the avatar tap.
		UserEntry user = getItemAt(position);
		if (user != null)
			AppHelper.openUserDetail(view.getContext(), user.user);
	}

	/**
	 * Views are looked up once per inflated row. Any of them is null when that layout lacks the
	 * id.
	 */
	static class ContributeViewHolder {

		public SimpleDraweeView avatar;
		public TextView nameText;
		public OfficialLevelView levelView;
		public TextView infoText;
		public TextView introText;
		public TextView rankNumberText;
		public FollowView followView;
		public ImageView rankBadge;
		public View dividerLine;
		public View liveAnimView;

		private ContributeViewHolder() {
		}

	}

}
