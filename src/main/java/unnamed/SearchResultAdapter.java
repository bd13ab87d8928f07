/*
 * Shows feed search results as a grid of three images per row over a List<FeedItem>. getCount
 * reports rows. getView maps row r to items 3r, 3r+1 and 3r+2 and tags each image with its item. A
 * click finds that item in the list and opens the feed detail at its index. The list may be null:
 * counting, lookups and appendItems treat null as empty, and setItems can set it to null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.SearchActivity;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    private SearchActivity activity;
    private ListView listView;
    private LayoutInflater inflater;

    private List<FeedItem> items;

    /**
     * The list is kept by reference, and appendItems may add to the caller's list.
     */
    public SearchResultAdapter(SearchActivity activity, List<FeedItem> items, ListView listView) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Example: 7 items give 7/3 = 2 with remainder 1, so 3 rows. The last row shows item 6 and two
     * empty slots.
     */
    @Override
    public int getCount() {
        int count;
        if (items == null || items.size() == 0) {
            count = 0;
        } else {
            count = items.size() / 3;
            if ((items.size() % 3) > 0) count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null when the list is null or the index is out of range. getView relies on this to
     * leave slots empty.
     */
    public FeedItem getItemAt(int position) {
        FeedItem item = null;
        if (position >= 0 && items != null && items.size()
                > position) {
            item = items.get(position);
        }
        return item;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_all, parent, false);
            holder = new SearchResultViewHolder();
            holder.image0 = (SimpleDraweeView) convertView.findViewById(R.id.intst_iv_pic0);
            holder.image1 = (SimpleDraweeView) convertView.findViewById(R.id.intst_iv_pic1);
            holder.image2 = (SimpleDraweeView) convertView.findViewById(R.id.intst_iv_pic2);
            // Listeners are set once per inflated row. The item comes from the image tag at click
            // time, so recycling is handled.
            holder.image0.setOnClickListener(this);
            holder.image1.setOnClickListener(this);
            holder.image2.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        // Example: row 2 covers items 6, 7 and 8.
        int position0 = position * 3;
        int position1 = position0 + 1;
        int position2 = position1 + 1;
        FeedItem item0 = getItemAt(position0);
        if (item0 != null) {
            holder.image0.setImageURI(UriUtil.parseUri(item0.getCity()));
            holder.image0.setTag(item0);
        } else {
            // An empty slot is cleared and untagged so that a recycled row shows no stale image.
            // onClick then finds no index for a null tag, unless the list itself holds null.
            holder.image0.setImageURI((String) null);
            holder.image0.setTag(null);
        }
        FeedItem item1 = getItemAt(position1);
        if (item1 != null) {
            holder.image1.setImageURI(UriUtil.parseUri(item1.getCity()));
            holder.image1.setTag(item1);
        } else {
            holder.image1.setImageURI((String) null);
            holder.image1.setTag(null);
        }
        FeedItem item2 = getItemAt(position2);
        if (item2 != null) {
            holder.image2.setImageURI(UriUtil.parseUri(item2.getCity()));
            holder.image2.setTag(item2);
        } else {
            holder.image2.setImageURI((String) null);
            holder.image2.setTag(null);
        }
        return convertView;
    }

    /**
     * With no list yet, the passed list is adopted as is. Later appends then add into that same
     * caller-owned list.
     */
    public void appendItems(List<FeedItem> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * null is accepted here, and the grid then shows zero rows.
     */
    public void setItems(List<FeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        final FeedItem feedItem = (FeedItem) v.getTag();
        // indexOf returns the first element equal to the tapped item, giving its index in the flat
        // list.
        final int position = items.indexOf(feedItem);
        if (position < 0) return;
        // Passes the whole result list along with the tapped item's index.
        AppHelper.openFeedDetail(activity, items, 0, position);
    }

    /**
     * Caches the three image views of one row.
     */
    static class SearchResultViewHolder {
        public SimpleDraweeView image0;
        public SimpleDraweeView image1;
        public SimpleDraweeView image2;

        private SearchResultViewHolder() {
        }
    }
}
