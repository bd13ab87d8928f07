package unnamed;

/**
 * Holds a user with its list position, a count and two timestamps.
 */
public class FeedItemState {
    /**
     * Only item and position can be read back; the other fields are write only.
     */
    private User item;

    private int position;

    private long lastUpdated;

    private int count;

    private long lastViewed;

    public User getItem() {
        return item;
    }

    public void setItem(User item) {
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastViewed(long lastViewed) {
        this.lastViewed = lastViewed;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
