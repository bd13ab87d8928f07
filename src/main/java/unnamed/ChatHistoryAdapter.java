/*
 * Binds rows of a recent-chat cursor. Each row is read through RecentMessageCursor into a view
 * holder created in newView. Avatar and name come from the message row first and fall back to user
 * or group columns chosen by type. If the name is still empty, it asks AllInfoFactory to fetch
 * that user or group and remembers the id so each is requested once. An unread badge and a
 * formatted time fill the rest.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.chat.message.AllInfoFactory;
import com.rockerhieu.emojicon.EmojiconTextView;

import org.apache.mina.util.ConcurrentHashSet;

public class ChatHistoryAdapter extends CursorAdapter {
    private LayoutInflater inflater;

    private Context context;

    /**
     * Ids already requested from AllInfoFactory; this adapter never removes entries, so each id is
     * requested at most once per adapter instance.
     */
    private ConcurrentHashSet<Long> pendingUserIds = new ConcurrentHashSet<Long>();
    private ConcurrentHashSet<Long> pendingGroupIds = new ConcurrentHashSet<Long>();

    public ChatHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public class HistoryViewHolder {
        private SimpleDraweeView avatar;
        private TextView name;
        private EmojiconTextView content;
        private TextView time;
        private TextView unread;

        protected HistoryViewHolder() {}
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder is built once per inflated view and found again through the tag in bindView.
        View view = inflater.inflate(R.layout.item_hi, null);
        HistoryViewHolder holder = new HistoryViewHolder();
        holder.avatar = (SimpleDraweeView) view.findViewById(R.id.item_history_uimage);
        holder.name = (TextView) view.findViewById(R.id.item_history_uname);
        holder.content = (EmojiconTextView) view.findViewById(R.id.item_history_content);
        holder.time = (TextView) view.findViewById(R.id.item_history_time_ago);
        holder.unread = (TextView) view.findViewById(R.id.item_history_unread);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
        bindHistory(cursor, holder);
    }

    private void bindHistory(Cursor cursor, HistoryViewHolder holder){
        RecentMessageCursor cur = new RecentMessageCursor(cursor);
        String avatar = cur.getAvatar();
        int type = cur.getType();
        // Type 0 falls back to the uavatar column and type 1 to gavatar; other types keep the
        // empty avatar and get the default head image.
        if(TextUtils.isEmpty(avatar)){
            if(type == 0){
                avatar = cursor.getString(cursor.getColumnIndex("uavatar"));
            }else if(type == 1){
                avatar = cursor.getString(cursor.getColumnIndex("gavatar"));
            }
        }
        if(!TextUtils.isEmpty(avatar)) {
            holder.avatar.setImageURI(UriUtil.parseUri(avatar));
        }else{
            holder.avatar.setImageResource(R.drawable.default_head);
        }

        String name = cur.getName();
        if(!TextUtils.isEmpty(name)){
            holder.name.setText(name);
        }else if(type == 0) {
            name = cursor.getString(cursor.getColumnIndex("unickname"));
            if(!TextUtils.isEmpty(name)){
                holder.name.setText(name);
            }else{
                // The name is cleared first so a recycled view does not keep the previous row's
                // name while info is fetched.
                holder.name.setText("");
                long uid = cur.getId();
                if(!pendingUserIds.contains(uid)) {
                    pendingUserIds.add(uid);
                    AllInfoFactory.INSTANCE.fetchUserInfo(uid, null);
                }
            }
        }else if(type == 1){
            name = cursor.getString(cursor.getColumnIndex("gname"));
            if(!TextUtils.isEmpty(name)){
                holder.name.setText(name);
            }else{
                holder.name.setText("");
                long gid = cur.getId();
                if(!pendingGroupIds.contains(gid)) {
                    pendingGroupIds.add(gid);
                    AllInfoFactory.INSTANCE.fetchGroupInfo(gid, null);
                }
            }
        }

        // Empty or null content is set to an empty string so a recycled view drops its old text.
        if(!TextUtils.isEmpty(cur.getContent())){
            holder.content.setText(cur.getContent());
        }else{
            holder.content.setText("");
        }
        int unread = cur.getUnreadCount();
        int pending = cur.getPendingCount();
        // The badge counts pending plus unread: 60 + 45 = 105 shows "...", 0 hides the badge, 7
        // shows "7".
        int unreadCount = pending + unread;
        holder.unread.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        holder.unread.setText(String.valueOf(unreadCount > 99 ? "..." : (unreadCount)));

        holder.time.setText(DateFormatter.format(cur.getTime()));
    }
}
