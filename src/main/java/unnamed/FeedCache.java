package unnamed;

import java.util.List;

/**
 * Hands the feeds to open from AppHelper.openFeedDetailFull to FeedDetailFragmentActivity, which
 * takes them and clears the field.
 */
public class FeedCache {
	/**
	 * A static field, so the list stays alive for the whole process until it is cleared.
	 */
	public static List<FeedItem> feeds;
}
