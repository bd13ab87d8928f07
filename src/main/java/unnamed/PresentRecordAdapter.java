/*
 * Shows withdrawal records from a list of TaskItem rows. Each row is built once, reused through a
 * Holder, and shows the account, the formatted create time, and the amount with the halo spent in
 * brackets. setData swaps in a new list and appendData adds a page to the current one, each
 * followed by a redraw.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.PresentRecordActivity;
import com.dorvelio.widgets.GuangquanListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Withdrawal rows of PresentRecordActivity. TaskItem fields as PersonalDrawRequest fills them:
 * name = account, count = create time, total = amount drawn, score = halo spent.
 */
public class PresentRecordAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final GuangquanListView listView;
    private ArrayList<TaskItem> items;

    public PresentRecordAdapter(PresentRecordActivity activity, GuangquanListView listView,
                                ArrayList<TaskItem> items) {
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
        // The given list is kept, not copied, so appendData later adds to the caller's list; a
        // null list becomes an empty one.
        this.items = items != null ? items : new ArrayList<TaskItem>();
    }

    public void setData(ArrayList<TaskItem> items) {
        this.items = items != null ? items : new ArrayList<TaskItem>();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<TaskItem> items) {
        // A null page is ignored and no redraw happens.
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TaskItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The views are looked up once per inflated row and kept in its tag, so reused rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_present_record, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.item_present_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_present_time);
            holder.amount = (TextView) convertView.findViewById(R.id.item_present_amount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TaskItem item = items.get(position);
        holder.name.setText(item.name);
        holder.time.setText(formatTime(item.count));
        // For total 50 and score 500 the row reads "50 (500)".
        holder.amount.setText(item.total + " (" + item.score + ")");
        return convertView;
    }

    /** Seconds (fewer than 13 digits) or milliseconds, as in RechargeRecordAdapter. */
    private static String formatTime(long time) {
        // Values with fewer than 13 digits are taken as seconds: 1500000000 has 10 digits and
        // becomes 1500000000000 ms, while a 13-digit value is used as is.
        long millis = String.valueOf(time).length() < 13 ? time * 1000L : time;
        // A new formatter is made on each call and formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static class Holder {
        TextView name;
        TextView time;
        TextView amount;
    }
}
