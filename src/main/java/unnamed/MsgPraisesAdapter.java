/*
 * Shows praise notifications, each an OrderItem: the sender's avatar and nickname, a level badge,
 * a thumbnail of the praised product, a status-dependent message and a formatted time. Status 1
 * and 2 get distinct messages in the same accent color, and any other status gets a plain message.
 * Accounts with level 9 get an official tag and a different title color instead of a numeric
 * level. Tapping a row whose product is set opens that product's feed detail; addPraises appends
 * and setPraises replaces the backing list.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.fragments.MsgPraisesFragment;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.ArrayList;
import java.util.List;

public class MsgPraisesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private MsgPraisesFragment fragment;
    private ListView listView;
    private List<OrderItem> praises;
    private int avatarSize;
    private int thumbSize;

    public MsgPraisesAdapter(MsgPraisesFragment fragment, List<OrderItem> list, ListView listView) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.praises = list;
        this.fragment = fragment;
        this.listView = listView;

        this.avatarSize = AppHelper.dpToPx(40.0F);
        this.thumbSize = AppHelper.dpToPx(45.0F);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // Null-safe count; a null list from setPraises shows no rows.
        return praises == null ? 0 : praises.size();
    }

    @Override
    public Object getItem(int i) {
        return getPraise(i);
    }

    public OrderItem getPraise(int pos) {
        // Bounds-checked lookup: negative, out-of-range or null-list positions return null.
        return pos >= 0 && praises != null && praises.size() > pos ? praises.get(pos) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        MsgPraisesViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_msg_praise, viewGroup, false);

            holder = new MsgPraisesViewHolder();
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.msg_user_avatar);
            holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.msg_cmt_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_cmt_title);
            holder.infoView = (TextView) convertView.findViewById(R.id.msg_cmt_info);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_cmt_time);
            holder.levelView = (OfficialLevelView) convertView.findViewById(R.id.item_official_level);
            convertView.setTag(holder);
        } else {
            holder = (MsgPraisesViewHolder) convertView.getTag();
        }

        OrderItem item = getPraise(pos);
        if (item != null) {
            holder.avatarView.setImageURI(item.user.getAvatar());
            if (item.product != null && !TextUtils.isEmpty(item.product.getSmallPicUrl())) {
                holder.thumbView.setImageURI(item.product.getSmallPicUrl());
            } else {
                // Setting null clears a recycled thumbnail when the product or its small picture
                // URL is missing.
                holder.thumbView.setImageURI((String) null);
            }
            // Each status branch sets both color and text, so a recycled row never keeps another
            // status's styling; e.g. status 2 shows msg_more_praise, while status 0 or 3 falls to
            // msg_praise.
            if (item.status == 1) {
                holder.infoView.setTextColor(holder.infoView.getResources().getColor(R.color.color_7575ff));
                holder.infoView.setText(R.string.msg_super_praise);
            } else if (item.status == 2) {
                holder.infoView.setTextColor(holder.infoView.getResources().getColor(R.color.color_7575ff));
                holder.infoView.setText(R.string.msg_more_praise);
            } else {
                holder.infoView.setTextColor(holder.infoView.getResources().getColor(R.color.color_333333));
                holder.infoView.setText(R.string.msg_praise);
            }
            holder.titleView.setText(item.user.getNickname());

            // The time text is formatted from the item's id field, not from a separate timestamp.
            String daysBefore = DateFormatter.formatTime(item.id);
            holder.timeView.setText(daysBefore);
            // user type 9 marks an official account
            if (item.user.getLevel() == 9) {
                holder.levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                holder.titleView.setTextColor(convertView.getResources().getColor(R.color.color_ffff3c3c));
            } else {
                // Levels below 1 are clamped, e.g. 0 or -3 shows level 1 while 5 shows 5.
                int level = item.user.getLevel() < 1 ? 1 : item.user.getLevel();
                holder.levelView.setLevel(level);
                // The title color is reset here because a recycled view may still carry the
                // official color.
                holder.titleView.setTextColor(Color.BLACK);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        OrderItem praise = getPraise(i);

        // A detached fragment returns null from getActivity, and the tap is then ignored.
        Activity activity = fragment.getActivity();
        if (activity != null && praise != null && praise.product != null) {
            List<FeedItem> feedItems = new ArrayList<FeedItem>();
            feedItems.add(praise.product);

            AppHelper.openFeedDetail(activity, feedItems, 3, 0);
        }
    }

    public void addPraises(List<OrderItem> dataList) {
        if (dataList != null) {
            // Appends in place; the current list must be non-null and a null dataList is ignored.
            praises.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setPraises(List<OrderItem> list) {
        praises = list;
        notifyDataSetChanged();
    }

    static class MsgPraisesViewHolder {
        public TextView titleView;
        public TextView infoView;
        public OfficialLevelView levelView;
        public TextView timeView;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView thumbView;

        private MsgPraisesViewHolder() {}
    }
}
