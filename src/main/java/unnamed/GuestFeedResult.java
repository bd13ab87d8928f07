package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the guest feed: the pictures, the cursor and page index of the next page (cursor -1:
 * no more), and the recommended users merged in on a refresh.
 */
public class GuestFeedResult {
	public long cursor;
	public int pageIndex;
	public RecommendUsers userInfo;
	/**
	 * Starts empty, never null; the adapter adds it without a check.
	 */
	public List<FeedItem> feeds = new ArrayList<FeedItem>();
}
