package unnamed;

/**
 * Answer of the campaign and topic feeds: the page of pictures.
 */
public class ActFeedResponse {
    /**
     * Null unless a status 200 answer with data was parsed.
     */
    private FeedPage feedPage;

    public FeedPage getFeedPage() {
        return feedPage;
    }

    public void setFeedPage(FeedPage feedPage) {
        this.feedPage = feedPage;
    }
}
