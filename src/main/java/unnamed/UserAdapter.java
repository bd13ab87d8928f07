/*
 * Lists users, each with an avatar, a nickname, an id line and a follow control, plus either an
 * official tag or a level badge. Rows are recycled through a holder in the view tag and filled by
 * bindUser. onEventMainThread updates the follow relation of the user matching a KeyTypePair and
 * posts a refresh through a Handler on the main looper. An item click opens that user's detail
 * screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;
import com.dorvelio.widgets.OfficialLevelView;

public class UserAdapter extends ArrayAdapter<User> implements AdapterView.OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Bound to the context's main looper, so a posted NotifyChangedRunnable runs
     * notifyDataSetChanged on the UI thread.
     */
    private Handler handler;

    public UserAdapter(Context context) {
        // No usable layout resource is passed. Every row comes from the overridden getView.
        super(context, -1);
        this.context = context;
        inflater = LayoutInflater.from(context);
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only with a new view. A recycled view already carries its holder
        // in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, parent, false);
            UserViewHolder holder = new UserViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.intro = (TextView) convertView.findViewById(R.id.item_user_intro);
            holder.followView = (FollowView) convertView.findViewById(R.id.item_user_follow);
            holder.levelView = (OfficialLevelView) convertView.findViewById(R.id.item_official_level);
            convertView.setTag(holder);
        }
        bindUser(getItem(position), (UserViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * A null user leaves the row showing whatever it was last bound to.
     */
    private void bindUser(User user, UserViewHolder holder) {
        if (user != null) {
            holder.name.setText(user.getNickname());
            holder.avatar.setImageURI(user.getAvatarSmall());
            // Level 9 gets the official tag and the highlight name color. Other users show their
            // score as the level, floored at 1: a score of 0 or below gives 1, and a score of 5
            // gives 5.
            if(user.getLevel() == 9){
                holder.levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                holder.name.setTextColor(holder.name.getResources().getColor(R.color.color_ffff3c3c));
            }else{
                int level = 1;
                if(user.getScore() >= 1) level = user.getScore();
                holder.levelView.setLevel(level);
                // The name color is set in both branches because a recycled row may still hold the
                // other color.
                holder.name.setTextColor(Color.BLACK);
            }
            holder.followView.setData(user);
            holder.intro.setText(context.getString(R.string.gqid) + user.getGqid());
        }
    }

    /**
     * Runs on the main thread, beside the list's own changes. It updates only the first user whose
     * uid matches and then posts a UI refresh.
     */
    public void onEventMainThread(KeyTypePair keyTypePair) {
        // user is reset to null at the end of each non-matching pass. After the loop it is
        // non-null only if a match was found and updated.
        User user = null;
        for (int i = 0; i < getCount(); i++) {
            user = getItem(i);
            if (user != null && user.getUid() == keyTypePair.key) {
                user.setRelation(keyTypePair.type);
                break;
            }
            user = null;
        }
        if (user != null) {
            // The refresh is queued rather than run inline, and only when a user actually changed.
            handler.post(new NotifyChangedRunnable(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the adapter index.
        User user = getItem(position);
        if (user != null) {
            AppHelper.openUserDetail(getContext(), user);
        }
    }

    public class UserViewHolder {
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView intro;
        private FollowView followView;
        private OfficialLevelView levelView;

        protected UserViewHolder() {
        }
    }
}
