/*
 * Keeps every loaded circle in allGroups and the rows the list shows in shown, and rebuilds shown
 * from allGroups with the current keyword after each change. setData replaces the circles, append
 * adds to them and filter changes the keyword, and each then notifies the list. The keyword stays
 * across these calls, so new data is filtered at once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.group.PrivateGroupListActivity;
import com.dorvelio.bean.GroupBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles to publish into (PrivateGroupListActivity): avatar and name per row. filter() narrows
 * the shown rows to names holding the typed text.
 */
public class PrivateGroupAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<GroupBean> allGroups = new ArrayList<GroupBean>();
    /**
     * A subset of allGroups, kept in their order; every position the list asks for is an index
     * into this list.
     */
    private final List<GroupBean> shown = new ArrayList<GroupBean>();
    private CharSequence keyword;

    public PrivateGroupAdapter(PrivateGroupListActivity activity, List<GroupBean> groups) {
        this.inflater = LayoutInflater.from(activity);
        if (groups != null) {
            allGroups.addAll(groups);
        }
        // No notify here, since no observer can be registered before construction ends.
        applyFilter();
    }

    public void setData(List<GroupBean> groups) {
        allGroups.clear();
        if (groups != null) {
            allGroups.addAll(groups);
        }
        applyFilter();
        notifyDataSetChanged();
    }

    public void append(List<GroupBean> groups) {
        if (groups != null) {
            allGroups.addAll(groups);
        }
        applyFilter();
        notifyDataSetChanged();
    }

    /**
     * Empties both lists but keeps the keyword, so data set later is filtered by it.
     */
    public void clearData() {
        allGroups.clear();
        shown.clear();
        notifyDataSetChanged();
    }

    public void filter(CharSequence text) {
        keyword = text;
        applyFilter();
        notifyDataSetChanged();
    }

    private void applyFilter() {
        shown.clear();
        // A null or blank keyword shows every circle. Otherwise the trimmed text must occur in the
        // name, case-sensitive, and circles without a name are hidden. Example: " ab" keeps "cab"
        // but not "AB".
        String key = keyword == null ? "" : keyword.toString().trim();
        for (GroupBean group : allGroups) {
            if (key.length() == 0 || (group.getName() != null && group.getName().contains(key))) {
                shown.add(group);
            }
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the circle's group id, not the position.
        return shown.get(position).getGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_contract, parent, false);
        }
        GroupBean group = shown.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.item_contract_image))
                .setImageURI(UriUtil.parseUri(group.getAvatarS()));
        ((TextView) view.findViewById(R.id.item_contract_name)).setText(group.getName());
        return view;
    }
}
