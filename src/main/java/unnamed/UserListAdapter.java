/*
 * Shows users in list rows, each with avatar, name, level badge, intro, follow button and live
 * animation. getView reuses the holder kept in the row tag, and bindUser fills it. Row taps open
 * the user's detail; avatar taps find the user stored in the avatar's tag and open the live player
 * for a user who is live, or the detail otherwise. onEventMainThread updates a user's relation and
 * posts a refresh through the main-looper handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;

/**
 * ListView适配器，展示用户列表。
 */
public class UserListAdapter extends ArrayAdapter<User> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Chooses between the dark and light colour sets in bindUser.
     */
    private boolean nightMode;
    private Handler handler;

    public UserListAdapter(Context context) {
        super(context, -1);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Posts to the main looper of the given Context; onEventMainThread uses it to refresh.
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_user, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.contentView = convertView.findViewById(R.id.rl_content);
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_user_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_user_name);
            viewHolder.levelView = (OfficialLevelView) convertView.findViewById(R.id.item_official_level);
            viewHolder.introView = (TextView) convertView.findViewById(R.id.item_user_intro);
            viewHolder.followView = (FollowView) convertView.findViewById(R.id.item_user_follow);
            viewHolder.onlineAnim = convertView.findViewById(R.id.onlive_anim);

            // Set once per inflated row; the user comes from the avatar tag, so recycled rows
            // still act on the user they now show.
            viewHolder.avatar.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        bindUser(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindUser(User user, final ViewHolder holder) {
        if (user == null) {
            return;
        }
        // Stored under R.id.data so onClick can find the user of a tapped avatar.
        holder.avatar.setTag(R.id.data, user);
        holder.nameView.setText(user.getNickname());
        holder.avatar.setImageURI(user.getAvatarSmall());
        // Level 9 gets the official tag style; any other user shows their score as level, at least
        // 1, so a score of 0 or -3 shows 1 and a score of 5 shows 5.
        if (user.getLevel() == 9) {
            holder.levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
            holder.nameView.setTextColor(holder.nameView.getResources().getColor(R.color.color_ffff3c3c));
        } else {
            int level = user.getScore() >= 1 ? user.getScore() : 1;
            holder.levelView.setLevel(level);
            holder.nameView.setTextColor(Color.BLACK);
        }
        holder.introView.setText(user.getIntro());

        // Night mode drops the row background and gives the follow view a friend drawable; day
        // mode uses the white press selector and clears that drawable.
        if (nightMode) {
            holder.contentView.setBackgroundDrawable(null);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_dadada));
            holder.introView.setTextColor(context.getResources().getColor(R.color.color_929292));
            holder.followView.setFriendDrawable(context.getResources().getDrawable(R.drawable.live_sidebar_live));
        } else {
            holder.contentView.setBackgroundResource(R.drawable.white_press_selector);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_000000));
            holder.introView.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
            holder.followView.setFriendDrawable(null);
        }
        holder.followView.setData(user);

        /**
         * 处理在线状态
         */
        if (user.getLiveStatus() == 0) {
            // Not live: the animation view is hidden and its drawable stopped if one was cached
            // earlier.
            holder.onlineAnim.setVisibility(View.INVISIBLE);
            if (null != holder.onlineAnim.getTag()) {
                ((AnimationDrawable) holder.onlineAnim.getTag()).stop();
            }
        } else {
            holder.onlineAnim.setVisibility(View.VISIBLE);
            // The AnimationDrawable is taken from the view's background once and cached in its
            // tag, so later binds of this recycled view start the same drawable. Any non-zero live
            // status counts as live.
            AnimationDrawable animation = (AnimationDrawable) holder.onlineAnim.getTag();
            if (animation == null) {
                animation = (AnimationDrawable) holder.onlineAnim.getBackground();
                holder.onlineAnim.setTag(animation);
            }
            animation.start();
        }
    }

    /**
     * Updates the first user matching the uid on the main thread, beside the list's own changes,
     * then posts a redraw.
     */
    public void onEventMainThread(final KeyTypePair relation) {
        User user = null;
        // getCount is the user count here; the loop stops at the first uid match, so any later
        // user with the same uid keeps its old relation.
        for (int i = 0; i < getCount(); i++) {
            User candidate = getItem(i);
            if (candidate != null && candidate.getUid() == relation.key) {
                candidate.setRelation(relation.type);
                user = candidate;
                break;
            }
        }
        // Nothing is posted when no user matched.
        if (user != null) {
            this.handler.post(new AdapterNotifier(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the user at the tapped position, skipping a null item.
        User user = getItem(position);
        if (user != null) {
            AppHelper.openUserDetail(getContext(), user);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_user_avatar:
                // The user tag set in bindUser; with none, the tap does nothing.
                User user = (User) v.getTag(R.id.data);
                if (user != null) {
                    if (user.getLiveStatus() != 0) {
                        // Live users open the player with 0L and their uid; the view's Context
                        // must be a BaseActivity for this cast.
                        AppHelper.openLivePlayer((BaseActivity) v.getContext(), 0L, user.getUid());
                    } else {
                        AppHelper.openUserDetail(v.getContext(), user);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Widgets of one row, looked up once at inflation.
     */
    public class ViewHolder {
        private View contentView;
        private SimpleDraweeView avatar;
        private TextView nameView;
        private OfficialLevelView levelView;
        private TextView introView;
        private FollowView followView;

        /**
         * Its tag caches the row's AnimationDrawable once it has been started.
         */
        public View onlineAnim;

        protected ViewHolder() {
        }
    }
}
