package unnamed;

/**
 * The two pictures of one PK round. Picking a side votes for that side's picture (aid, feed id)
 * and loads the next round.
 */
public class PkData extends PkInfo {

    /**
     * One side of a round: the campaign aid and the picture that a vote on this side counts for.
     */
    public static class Side {
        private final long aid;
        private final FeedItem feed;

        public Side(long aid, FeedItem feed) {
            this.aid = aid;
            this.feed = feed;
        }

        public long getAid() {
            return aid;
        }

        /** The picture id (pid), which the parser keeps as the feed item's timestamp. */
        public long getFeedId() {
            // The vote id depends on the parser storing pid in the timestamp field.
            return feed.getTimestamp();
        }

        public FeedItem getFeed() {
            return feed;
        }
    }

    private final Side left;
    private final Side right;

    public PkData(Side left, Side right) {
        this.left = left;
        this.right = right;
    }

    /** The parsed pair: first picture on the left, second on the right; null without a pair. */
    public static PkData fromPair(RelationPair pair, long aid) {
        // If either picture is missing there is no round, so callers must check for null.
        if (pair == null || pair.getFirst() == null || pair.getSecond() == null) {
            return null;
        }
        // Both sides carry the same aid.
        return new PkData(new Side(aid, pair.getFirst()), new Side(aid, pair.getSecond()));
    }

    public Side getLeft() {
        return left;
    }

    public Side getRight() {
        return right;
    }
}
