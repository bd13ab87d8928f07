package unnamed;

/**
 * The two pictures of a PK round (first shown left, second right).
 */
public class RelationPair {
    private FeedItem first;
    private FeedItem second;

    public void setFirst(FeedItem first) {
        this.first = first;
    }

    public void setSecond(FeedItem second) {
        this.second = second;
    }

    public FeedItem getFirst() {
        return first;
    }

    public FeedItem getSecond() {
        return second;
    }
}
