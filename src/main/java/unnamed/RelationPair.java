package unnamed;

/**
 * Write-only pair: these setters are the only members besides the two fields.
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
}
