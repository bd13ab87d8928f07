package unnamed;

import java.util.List;

/**
 * One page of the day ranks. The first page carries the prime pictures; nextCursor 0 or less
 * means no more pages.
 */
public class RankPage {
    /** Day of the ranks, yyyyMMdd as a number. */
    public long day;
    /**
     * Passed back as the cursor to load the next page.
     */
    public long nextCursor;
    public RankPrime prime;
    public List<RankTopic> topics;
}
