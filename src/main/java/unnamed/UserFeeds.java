/*
 * Serializable pairing of a User with a list of FeedItem objects.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class UserFeeds implements Serializable {
	public List<FeedItem> feeds;
	public User user;
}
