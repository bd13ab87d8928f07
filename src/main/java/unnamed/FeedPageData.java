/*
 * Public holder for a page of FeedItem objects and a lastId value.
 */
package unnamed;

import java.util.List;

public class FeedPageData {
	public long lastId;
	public List<FeedItem> feeds;
}
