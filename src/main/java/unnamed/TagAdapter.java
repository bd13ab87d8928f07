/*
 * Holds tags in insertion order and shows each as a one-line text row. addItem and removeFrom
 * never notify, so callers call notifyDataSetChanged themselves after changing the rows.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the tag picker: a new tag made from the typed keyword, local, recommended and suggested
 * tags.
 */
public class TagAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Tag> items = new ArrayList<Tag>();

    public TagAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void addItem(Tag tag) {
        items.add(tag);
    }

    /** Drops the rows from position start on (the search list keeps its new-tag row). */
    public void removeFrom(int start) {
        // Removes from the end until size equals start: with start 1 and five rows, rows 4 to 1 go
        // and row 0 stays. A start at or above the size removes nothing.
        while (items.size() > start) {
            items.remove(items.size() - 1);
        }
    }

    public boolean contains(String name) {
        for (Tag tag : items) {
            // Matches by exact name; a null name never matches, so contains(null) is false.
            if (name != null && name.equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Tag getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; every row is a TextView inflated from simple_list_item_1.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        Tag tag = getItem(position);
        // New-tag rows get a # prefix: name cat shows as #cat.
        view.setText(tag.getType() == Tag.TagType.NEW_TAG ? "#" + tag.getName() : tag.getName());
        return view;
    }
}
