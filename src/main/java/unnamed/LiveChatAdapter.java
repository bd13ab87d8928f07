package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's chat list. Each LiveChatItem is one line: title is the text, url the sender's
 * nickname, createTime the sender uid, id its kind (0 a chat line, shown after the sender's name;
 * the other kinds name the user in their title), backgroundRes and textSize its look.
 * send() hands an item to the room's DataCallback, which queues it and adds it back here.
 */
public class LiveChatAdapter extends BaseAdapter {
    /**
     * The oldest lines are dropped past 200. For example, adding 3 to a full list removes the
     * first 3.
     */
    private static final int MAX_ITEMS = 200;
    private final Activity activity;
    private final ListView listView;
    private final DataCallback callback;
    private final List<LiveChatItem> items = new ArrayList<LiveChatItem>();
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public LiveChatAdapter(Activity activity, ListView listView, DataCallback callback) {
        this.activity = activity;
        this.listView = listView;
        this.callback = callback;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * With a callback, the item appears only once the callback adds it back. Without one, it is
     * added at once.
     */
    public void send(LiveChatItem item) {
        if (callback != null) {
            callback.onData(item);
        } else {
            addItems(item);
        }
    }

    public void addItems(LiveChatItem... added) {
        for (LiveChatItem item : added) {
            // Null items are skipped, but the list still refreshes.
            if (item != null) {
                items.add(item);
            }
        }
        refresh();
    }

    /**
     * The list itself must not be null.
     */
    public void appendMessages(List<LiveChatItem> added) {
        for (LiveChatItem item : added) {
            if (item != null) {
                items.add(item);
            }
        }
        refresh();
    }

    private void refresh() {
        while (items.size() > MAX_ITEMS) {
            items.remove(0);
        }
        notifyDataSetChanged();
        if (listView != null && getCount() > 0) {
            // Scrolls to the newest line after every add, even if the user has scrolled up.
            listView.setSelection(getCount() - 1);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LiveChatItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_live_msg, parent, false);
        }
        // There is no holder, so msg_info is looked up on every bind.
        TextView msgView = (TextView) convertView.findViewById(R.id.msg_info);
        LiveChatItem item = getItem(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // chat lines (id 0) start with the sender's name in the highlight colour
        if (item.id == 0 && !TextUtils.isEmpty(item.url)) {
            text.append(item.url).append(": ");
            // The span covers only the name prefix, since the builder holds nothing else yet.
            text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_ffda30)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (item.title != null) {
            text.append(item.title);
        }
        msgView.setText(text);
        // Every property is set on every bind, so a recycled view keeps nothing from its previous
        // item.
        msgView.setTextColor(Color.WHITE);
        // The size is in sp.
        msgView.setTextSize(item.textSize);
        msgView.setBackgroundResource(item.backgroundRes);
        // Stores the item under R.id.data so the click listeners can read it.
        msgView.setTag(R.id.data, item);
        msgView.setOnClickListener(clickListener);
        msgView.setOnLongClickListener(longClickListener);
        return convertView;
    }
}
