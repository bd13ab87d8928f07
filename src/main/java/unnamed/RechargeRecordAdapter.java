/*
 * Lists recharge records from an in-memory ArrayList. Each row shows a type label, a formatted
 * time and a number in the coin field. Rows are recycled through a holder kept in the view tag.
 * appendItems and setItems change the list and refresh the view. Both ignore null, so the list
 * field is never null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RechargeRecordAdapter extends BaseAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private ListView listView;

    private ArrayList<RecordItem> items;

    /**
     * A null list is replaced by an empty one. A non-null list is kept by reference, so later
     * edits by the caller appear after the next refresh.
     */
    public RechargeRecordAdapter(BaseActivity activity, ListView listView, ArrayList<RecordItem> items) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.listView = listView;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<RecordItem>();
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets a holder stored as its tag. A recycled view reuses that holder.
        RechargeRecordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recharge_record, parent, false);
            holder = new RechargeRecordViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_recharge_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_recharge_time);
            holder.coin = (TextView) convertView.findViewById(R.id.item_recharge_coin);
            convertView.setTag(holder);
        } else {
            holder = (RechargeRecordViewHolder) convertView.getTag();
        }
        RecordItem item = items.get(position);
        holder.coin.setText(String.valueOf(item.time));
        String time = formatTime(item.id);
        holder.time.setText(time);
        // Type 0 shows the exchange label and type 9 shows the sign-in donation label. Every other
        // value shows the charge label.
        if (item.type == 0) {
            holder.name.setText(R.string.exchange);
        } else if (item.type == 9) {
            holder.name.setText(R.string.signin_donate);
        } else {
            holder.name.setText(R.string.charge);
        }

        return convertView;
    }

    /**
     * A value with fewer than 13 digits is taken as seconds and turned into milliseconds by
     * appending "000". For example, 1500000000 becomes 1500000000000. The result is formatted as
     * "yyyy-MM-dd HH:mm" in the default time zone.
     */
    private String formatTime(long time) {
        long timeL = time;
        if (String.valueOf(timeL).length() < 13) {
            timeL = Long.valueOf(String.valueOf(timeL) + "000");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeL);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(c.getTime());
    }

    /**
     * Appends to the current list, which may be the list the caller passed in, and then refreshes.
     */
    public void appendItems(ArrayList<RecordItem> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the given list by reference. A null argument is ignored, so it cannot be used to
     * clear the list.
     */
    public void setItems(ArrayList<RecordItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the three text views of one row.
     */
    static class RechargeRecordViewHolder {
        public TextView name;
        public TextView coin;
        public TextView time;

        private RechargeRecordViewHolder() {
        }
    }
}
