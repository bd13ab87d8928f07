package unnamed;

import android.widget.ListView;

import com.dorvelio.activitys.group.PublicGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture feed of one circle: the feed list adapter, reloading through the circle screen.
 */
public class GroupFeedAdapter extends FeedListAdapter {

    public GroupFeedAdapter(PublicGroupActivity activity, final GroupOpListener listener,
                            boolean showGroup, ListView listView) {
        // The activity is the refresh target, so a refresh the feed asks for calls its
        // onRefreshRequested.
        super(activity, new ScreenRefresh(activity), listView, -1);
    }

    public void addItems(List<FeedItem> items) {
        // A null list adds nothing; the items are copied into a new list of Object.
        if (items != null) {
            addFeedItems(new ArrayList<Object>(items));
        }
    }

    public void clear() {
        clearItems();
    }

    /** A refresh the feed asks for reloads the circle screen's first page. */
    static class ScreenRefresh implements Refreshable {
        private final GroupRefreshListener screen;

        ScreenRefresh(GroupRefreshListener screen) {
            this.screen = screen;
        }

        @Override
        public void refresh() {
            // The feed does not reload itself; the screen decides what a refresh loads.
            screen.onRefreshRequested();
        }
    }
}
