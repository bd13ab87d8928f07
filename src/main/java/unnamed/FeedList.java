/*
 * Holds feed items under a numeric id; the list starts empty and addFeed skips null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FeedList {
	private long id;
	private List<FeedItem> feeds;

	public FeedList() {
		feeds = new ArrayList<FeedItem>();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<FeedItem> getFeeds() {
		return feeds;
	}

	public void addFeed(FeedItem feed) {
		if (feed != null)
			this.feeds.add(feed);
	}
}
