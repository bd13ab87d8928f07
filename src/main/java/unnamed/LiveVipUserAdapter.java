/*
 * Supplies a list widget with one row per SimpleUser, showing the avatar (or a default head image
 * when the avatar string is empty) and the nickname. A single selection is kept as a row index.
 * onItemClick toggles it and triggers a redraw, getView paints the selected row's avatar border in
 * a highlight color and every other row's border in white, and getSelectedUser maps the index back
 * to a user.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.util.List;

public class LiveVipUserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<SimpleUser> users;
    /**
     * Index of the highlighted row, or -1 when nothing is selected; it is an index into users, not
     * a user reference.
     */
    private int selectedPosition;


    public LiveVipUserAdapter(BaseActivity activity, List<SimpleUser> users) {

        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;

        this.users = users;
        this.selectedPosition = -1;
    }

    public SimpleUser getSelectedUser() {
        // The range check also covers a list that shrank after the selection was made, so a stale
        // index returns null instead of throwing.
        if (this.selectedPosition >= 0 && this.selectedPosition < this.users.size()) {
            return users.get(selectedPosition);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The users list must be non-null, since its size is read without a check.
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    public SimpleUser getUser(int pos) {
        return users.get(pos);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        LiveVipUserViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_live_vip_user, viewGroup, false);

            holder = new LiveVipUserViewHolder();
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);

            convertView.setTag(holder);
        } else {
            holder = (LiveVipUserViewHolder) convertView.getTag();
        }

        SimpleUser item = getUser(pos);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getAvatar())) {
                holder.avatarView.setImageURI(item.getAvatar());
            } else {
                holder.avatarView.setImageURI(UriUtil.fromResource(R.drawable.default_head));
            }
            holder.nameView.setText(item.getNickname());

            RoundingParams roundingParams = holder.avatarView.getHierarchy().getRoundingParams();
            // The border is set on both branches because rows are recycled: a view that last
            // showed the selected row would otherwise keep its highlight.
            if (pos == selectedPosition) {
                roundingParams.setBorderColor(activity.getResources().getColor(R.color.color_ff9200ef));

            } else {
                roundingParams.setBorderColor(activity.getResources().getColor(R.color.color_ffffff));
            }
            // The modified rounding params are written back so the hierarchy applies the new
            // border color.
            holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the selected row clears the selection and tapping another row moves it, e.g.
        // with 2 selected, tapping 2 gives -1 and tapping 4 gives 4.
        if (selectedPosition != i) {
            this.selectedPosition = i;
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    static class LiveVipUserViewHolder {
        public TextView nameView;
        public SimpleDraweeView avatarView;

        private LiveVipUserViewHolder() {}
    }
}
