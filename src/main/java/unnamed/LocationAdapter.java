/*
 * Lists GeoLocation results as rows of address and city and, on a tap, hands the location for that
 * position to LocationActivity.returnPoi. Every lookup goes through getLocation, which uses
 * 1-based positions, and addLocations appends more results to the same list and redraws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.LocationActivity;

import java.util.List;

public class LocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private LocationActivity activity;
    private List<GeoLocation> locations;

    public LocationAdapter(LocationActivity activity, List<GeoLocation> list) {
        this.inflater = LayoutInflater.from(activity);
        this.locations = list;
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view rather than an exception.
        return locations == null ? 0 : locations.size();
    }

    @Override
    public Object getItem(int i) {
        return getLocation(i);
    }

    public GeoLocation getLocation(int pos) {
        // Positions are 1-based: pos 1 returns element 0 and pos equal to size returns the last
        // element, while 0, negatives and anything past size give null.
        return pos > 0 && locations != null && locations.size() >= pos ? locations.get(pos - 1) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        LocationViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_location, viewGroup, false);

            holder = new LocationViewHolder();
            holder.messageView = (TextView) convertView.findViewById(R.id.item_tv_msg);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_tv_name);

            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        // Adding one turns the 0-based row into getLocation's 1-based position; since getView is
        // only asked for rows below getCount, pos + 1 never exceeds size, so item is non-null.
        GeoLocation item = getLocation(pos + 1);
        holder.messageView.setText(item.address);
        holder.nameView.setText(item.city);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        GeoLocation location = getLocation(i);
        activity.returnPoi(location);
    }

    public void addLocations(List<GeoLocation> dataList) {
        // Results are appended in place to the list passed to the constructor; when that list is
        // null the call does nothing.
        if (locations != null) {
            locations.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    static class LocationViewHolder {
        public TextView messageView;
        public TextView nameView;

        private LocationViewHolder() {}
    }
}
