package unnamed;

import android.widget.ListView;

import com.dorvelio.activitys.group.PublicGroupActivity;

import java.util.ArrayList;
import java.util.List;

/** The trends (list type 2) of one circle, shown like the feed in the same list view. */
public class GroupTrendsAdapter extends FeedListAdapter {

    public GroupTrendsAdapter(PublicGroupActivity activity, ListView listView) {
        // The screen-refresh hook and -1 go unchanged to FeedListAdapter.
        super(activity, new GroupFeedAdapter.ScreenRefresh(activity), listView, -1);
    }

    /**
     * A null list adds nothing; items are widened to a list of Object for addFeedItems.
     */
    public void addItems(List<FeedItem> items) {
        if (items != null) {
            addFeedItems(new ArrayList<Object>(items));
        }
    }

    public void clear() {
        clearItems();
    }
}
