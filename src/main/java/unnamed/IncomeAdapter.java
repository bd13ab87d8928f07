/*
 * Backs the income list with ContributorItem rows. Each row is inflated from item_income once and
 * its children are cached in a Holder. setData replaces the rows for a refresh and addData appends
 * a further page; both notify the list. A null list is replaced by an empty one, so getCount
 * always has a list to size.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.MyIncomeActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Rows of MyIncomeActivity: who contributed halo (income) to me, with avatar, name and amount.
 */
public class IncomeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final GuangquanListView listView;
    /**
     * Never null. The list is held by reference, so addData appends to whatever list the
     * constructor or setData received.
     */
    private ArrayList<ContributorItem> items;

    public IncomeAdapter(MyIncomeActivity activity, ArrayList<ContributorItem> items,
                         GuangquanListView listView) {
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
        this.items = items != null ? items : new ArrayList<ContributorItem>();
    }

    public void setData(ArrayList<ContributorItem> items) {
        this.items = items != null ? items : new ArrayList<ContributorItem>();
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored and sends no change notification.
     */
    public void addData(ArrayList<ContributorItem> items) {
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
    public ContributorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow the same item across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its children looked up once; a recycled row reuses the Holder
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_income, parent, false);
            holder = new Holder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.item_income_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.item_income_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_income_time);
            holder.coin = (TextView) convertView.findViewById(R.id.item_income_coin);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ContributorItem item = items.get(position);
        holder.avatar.setImageURI(UriUtil.parseUri(item.pic));
        holder.name.setText(item.nickname);
        // A missing flag, or the literal text "null", shows an empty time field.
        holder.time.setText(item.flag == null || "null".equals(item.flag) ? "" : item.flag);
        // The amount gets a leading plus: a halo of 30 shows "+30".
        holder.coin.setText("+" + item.halo);
        return convertView;
    }

    /**
     * The cached child views of one row.
     */
    static class Holder {
        SimpleDraweeView avatar;
        TextView name;
        TextView time;
        TextView coin;
    }
}
