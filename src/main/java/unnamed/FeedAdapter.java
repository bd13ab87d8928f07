package unnamed;

import android.widget.ListView;

import com.dorvelio.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture feed of a campaign or topic: the feed list adapter with list-of-FeedItem adders.
 */
public class FeedAdapter extends FeedListAdapter {

    public FeedAdapter(BaseActivity activity, Refreshable listener, boolean showTopic,
            ListView listView) {
        super(activity, listener, listView, -1);
    }

    /**
     * A null list adds nothing. The items are copied into an Object list to suit addFeedItems.
     */
    public void addItems(List<FeedItem> items) {
        if (items != null) {
            addFeedItems(new ArrayList<Object>(items));
        }
    }
}
