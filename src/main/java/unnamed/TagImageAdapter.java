/*
 * List adapter that shows one FeedItem per cell as its small picture, over a list it holds by
 * reference: setItems swaps in the caller's list and appendItems adds into whichever list is held,
 * so the caller's list changes too. Each change calls notifyDataSetChanged so the attached view
 * redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.List;

public class TagImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FeedItem> items;

    public TagImageAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public List<FeedItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public FeedItem getItemAt(int position) {
        // Returns null instead of throwing for a negative index, an index at or past the size, or
        // a null list; with size 3, position 3 gives null.
        return position < 0 || items == null || items.size() <= position ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The cell's image view is looked up once and kept in the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.tags_img_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.tags_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedItem item = getItemAt(position);
        holder.imageView.setImageURI(item.getSmallPicUrl());
        return convertView;
    }

    public void setItems(List<FeedItem> userList) {
        items = userList;
        notifyDataSetChanged();
    }

    public void appendItems(List<FeedItem> userList) {
        // A null argument is ignored, with no redraw.
        if (userList != null) {
            items.addAll(userList);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        public SimpleDraweeView imageView;

        private ViewHolder() {
        }
    }
}
