/*
 * Binds live entries one per row in a list view and reuses each row's child views through a holder
 * stored as the row's tag. A row shows a cover, avatar, name, viewer count, elapsed time, an
 * optional title and location, a level badge, and a follow or chat icon that is hidden on the
 * signed-in user's own entries. Clicks on the avatar, the icon and a switch-gated button come back
 * to the adapter, which reads what binding stored in the view tags. The avatar opens a profile,
 * the icon follows or opens a chat, and the button opens a dialog whose choice LevelChoiceListener
 * sends.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ListEntry> items;

    private LayoutInflater inflater;

    public LiveListAdapter(Context context, List<ListEntry> items) {
        inflater = LayoutInflater.from(context);
        if (items != null)
            this.items = new ArrayList<>(items);
        else
            this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ListEntry getItemAt(int position) {
        // Out-of-range positions, including negative ones, return null, and getView then skips
        // binding.
        return position >= 0 && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LiveItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live, parent, false);
            holder = new LiveItemHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.feed_list_user_image);
            holder.title = (TextView) convertView.findViewById(R.id.live_title);
            holder.funcIcon = (ImageView) convertView.findViewById(R.id.feed_list_user_func);
            holder.contentImage = (SimpleDraweeView) convertView.findViewById(R.id.feed_list_image_content);
            holder.userName = (TextView) convertView.findViewById(R.id.feed_list_user_name);
            holder.timeAgo = (TextView) convertView.findViewById(R.id.feed_list_time_ago);
            holder.viewerNum = (TextView) convertView.findViewById(R.id.viewer_num);
            holder.gmFunc = (TextView) convertView.findViewById(R.id.gm_func);
            holder.levelView = (OfficialLevelView) convertView.findViewById(R.id.item_official_level);
            holder.location = (TextView) convertView.findViewById(R.id.feed_list_loc);
            // Click listeners are attached once, when the row is inflated. Recycled rows keep them
            // and get fresh tags on each bind.
            holder.funcIcon.setOnClickListener(this);
            holder.gmFunc.setOnClickListener(this);
            holder.avatar.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (LiveItemHolder) convertView.getTag();
        }
        ListEntry item = getItemAt(position);
        if (item != null) {
            if (TextUtils.isEmpty(item.timeAgo)) {
                // The elapsed-time text is computed once and cached on the entry itself, so later
                // binds reuse it instead of recomputing it.
                item.timeAgo = DateFormatter.formatTimeAgo(item.createTime);
            }
            holder.timeAgo.setText(item.timeAgo);
            holder.contentImage.setImageURI(UriUtil.parseUri(item.coverUrl));
            holder.avatar.setImageURI(UriUtil.parseUri(item.user == null ? null : item.user.getAvatar()));
            holder.userName.setText(item.user != null ? item.user.getNickname() : null);
            holder.viewerNum.setText(String.valueOf(item.viewerCount));
            // onClick reads this tag. A null user leaves a null tag, so tapping that avatar does
            // nothing.
            holder.avatar.setTag(item.user);
            // Location is shown only when showLocation is exactly 1. Otherwise the text is cleared
            // and INVISIBLE keeps the space.
            holder.location.setVisibility(item.showLocation==1?View.VISIBLE:View.INVISIBLE);
            holder.location.setText(item.showLocation==1? item.location: "");
            if (item.user != null) {
                if (item.user.getLevel() == 9) {
                    holder.userName.setTextColor(convertView.getResources().getColor(R.color.color_ffff3c3c));
                    holder.levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
                } else {
                    holder.userName.setTextColor(convertView.getResources().getColor(R.color.color_333333));
                    int lv = item.user.getScore() < 1 ? 1 : item.user.getScore();
                    holder.levelView.setLevel(lv);
                }

                // 已关注
                if( (item.user.getRelation() & 0x01) > 0 ){
                    holder.funcIcon.setImageResource(R.drawable.hi);
                    holder.funcIcon.setTag(Boolean.TRUE);
                } else {
                    holder.funcIcon.setImageResource(R.drawable.discovery_icon_concern);
                    holder.funcIcon.setTag(null);
                }

            }
            // The button appears only when superSwitch is on and QUID equals the fixed code. Its
            // tag holds liveId as a Long, which onClick unboxes.
            if (com.dorvelio.util.Constant.superSwitch && Constant.QUID.equals("00009999")) {
                holder.gmFunc.setTag(item.liveId);
                holder.gmFunc.setVisibility(View.VISIBLE);
            } else {
                holder.gmFunc.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(item.title)) {
                // Visibility is changed only when it differs, which avoids needless layout
                // requests.
                if (holder.title.getVisibility() != View.VISIBLE) {
                    holder.title.setVisibility(View.VISIBLE);
                }
                holder.title.setText(item.title);
            } else {
                if (holder.title.getVisibility() != View.GONE) {
                    holder.title.setVisibility(View.GONE);
                }
            }

            // The signed-in user's own entries hide the icon. The user goes under the R.id.data
            // key, so it sits alongside the plain tag that holds the follow state.
            if (item.user != null && item.user.getUid() != UserSession.getUser().getUid()) {
                holder.funcIcon.setVisibility(View.VISIBLE);
                holder.funcIcon.setTag(R.id.data, item.user);
            } else {
                holder.funcIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void appendItems(List<ListEntry> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored and leaves the current entries in place.
     */
    public void setItems(List<ListEntry> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.gm_func:
                if (v.getTag() != null) {
                    // The cast matches the Long liveId stored as this button's tag during binding.
                    final long itemId = (Long) v.getTag();
                    // The order of these labels must match the mapping from item position to index
                    // in LevelChoiceListener.
                    AlertDialog alert = new AlertDialog.Builder(v.getContext()).setItems(new String[]{"置顶1", "置顶2", "置顶3", "置顶4", "置顶5", "置底直播", "还原直播"}, new LevelChoiceListener(this,itemId)).create();
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
                break;
            case R.id.feed_list_user_image:
                User u = (User) v.getTag();
                if (u != null)
                    AppHelper.openUserDetail(v.getContext(), u);
                break;
            case R.id.feed_list_user_func:
                User user = (User) v.getTag(R.id.data);
                // A non-null plain tag means the user is already followed, so the icon opens a
                // chat. Otherwise a follow request is queued, bit 0 is set locally and the icon is
                // switched, so the next tap opens a chat without waiting for a response.
                if (user != null && v.getTag() != null) {
                    AppHelper.openChatWithRelation(v.getContext(), user.getUid(), user.getNickname(), 0, user.getRelation());
                } else if (user != null) {
                    new FollowUserRequest(user.getUid(), 1, null).addToQueue();
                    user.setRelation(user.getRelation() | 1);
                    v.setTag(true);
                    ((ImageView) v).setImageResource(R.drawable.hi);
                }
                break;
        }

    }

    /**
     * Holds the child views of one row, filled once at inflation.
     */
    static class LiveItemHolder {

        public SimpleDraweeView contentImage;
        public TextView userName, timeAgo, viewerNum, gmFunc, title;
        public ImageView funcIcon;
        public SimpleDraweeView avatar;
        public OfficialLevelView levelView;
        public TextView location;

        private LiveItemHolder() {}
    }
}
