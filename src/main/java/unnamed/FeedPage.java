package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of picture feeds; cursor is the server's lastid for the next page, -1 at the end.
 */
public class FeedPage {
    private long cursor;
    private List<FeedItem> items = new ArrayList<FeedItem>();

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }
}
