/*
 * Shows users in one row layout (avatar, nickname, intro and a level badge) and reports a tapped
 * user to the listener given to setListener. setItems copies the caller's list into the adapter's
 * own list and redraws, and a null list leaves the list empty. onItemClick turns the ListView
 * position back into an index of that copy by subtracting the header rows, so headers and footers
 * report nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.fragments.LiveUserContributeFriendFragment;
import com.dorvelio.widgets.OfficialLevelView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow tab of the room's people panel; a tap hands the user to the panel's listener.
 */
public class FollowListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    /**
     * Final and refilled in place by setItems, so getCount, getItem and onItemClick always read
     * the same list.
     */
    private final List<User> items = new ArrayList<User>();
    private LiveUserContributeFriendFragment.OnUserChangedListener listener;

    public FollowListAdapter(Context context, List<User> users) {
        this.context = context;
        setItems(users);
    }

    public void setItems(List<User> users) {
        // Clearing first means each call replaces the rows instead of appending to them.
        items.clear();
        if (users != null) {
            items.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void setListener(LiveUserContributeFriendFragment.OnUserChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public User getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contribute_user_0, parent, false);
        }
        User user = getItem(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.user_avatar)).setImageURI(UriUtil.parseUri(user.getAvatarSmall()));
        ((TextView) convertView.findViewById(R.id.user_name)).setText(user.getNickname());
        ((TextView) convertView.findViewById(R.id.user_intro)).setText(user.getIntro());
        OfficialLevelView levelView = (OfficialLevelView) convertView.findViewById(R.id.item_official_level);
        // Level 9 shows the official tag instead of a number. Any other user shows their score,
        // raised to at least 1, so a score of 0 or -3 is shown as level 1.
        if (user.getLevel() == 9) {
            levelView.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
        } else {
            levelView.setLevel(Math.max(1, user.getScore()));
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows. With 2 headers, position 2 is items[0] and
        // positions 0 and 1 give -2 and -1.
        int index = position - (parent instanceof android.widget.ListView ? ((android.widget.ListView) parent).getHeaderViewsCount() : 0);
        // Negative indexes (headers) and indexes at or past the end (footers) are ignored, as is a
        // tap before any listener is set.
        if (listener != null && index >= 0 && index < items.size()) {
            listener.onUserChanged(items.get(index));
        }
    }
}
