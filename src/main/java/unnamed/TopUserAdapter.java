/*
 * Binds FeedItemState entries to ranked user rows showing avatar, nickname, follow button, rank,
 * fans and likes. getView reuses the holder kept in the row tag, and bindUser fills it from the
 * User inside the state, taking the rank from the state's own position rather than the list
 * position.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;

public class TopUserAdapter extends BaseListAdapter<FeedItemState> {

    private LayoutInflater inflater;
    private Context context;

    public TopUserAdapter(Context context) {
        super(context, -1);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the widgets are looked up once and kept in the row tag,
            // which is read back for both new and recycled rows.
            convertView = this.inflater.inflate(R.layout.item_ten_top_user, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_ten_top_user_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_ten_top_user_name);
            viewHolder.followView = (FollowView) convertView.findViewById(R.id.item_ten_top_user_follow);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.item_ten_top_user_num);
            viewHolder.fansView = (TextView) convertView.findViewById(R.id.item_ten_top_user_fans);
            viewHolder.likesView = (TextView) convertView.findViewById(R.id.item_ten_top_user_likes);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        FeedItemState hot = getItem(position);
        bindUser(hot, viewHolder);
        return convertView;
    }

    private void bindUser(FeedItemState hot, ViewHolder holder) {
        User user=hot.getItem();
        // With no User, the row's views are left as they were.
        if (user==null){
            return;
        }
        // An empty avatar URL clears the previous image.
        if (!TextUtils.isEmpty(user.getAvatarSmall())) {
            holder.avatar.setImageURI(UriUtil.parseUri(user.getAvatarSmall()));
        } else {
            holder.avatar.setImageURI((Uri) null);
        }
        // Numbers go through String.valueOf because setText(int) would take them as string
        // resource ids.
        holder.fansView.setText(String.valueOf(user.getFans()));
        holder.followView.setData(user);
        holder.likesView.setText(String.valueOf(user.getLikes()));
        holder.nameView.setText(user.getNickname());
        // The rank shown is the state's position value, which need not match the adapter position.
        holder.numView.setText(String.valueOf(hot.getPosition()));
    }

    public class ViewHolder {
        private SimpleDraweeView avatar;
        private TextView nameView;
        private FollowView followView;
        private TextView numView;
        private TextView fansView;
        private TextView likesView;

        protected ViewHolder() {
        }
    }
}
