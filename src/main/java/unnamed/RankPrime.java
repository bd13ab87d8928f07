package unnamed;

import java.util.List;

/**
 * The day's prime pictures shown in the pager above the rank list.
 */
public class RankPrime {
    /**
     * Set only when the day answer carries a prime array.
     */
    public List<FeedItem> items;
}
