/*
 * Public holder for a list of UserFeeds and a lastId value.
 */
package unnamed;

import java.util.List;

public class UserFeedsPage {
	public long lastId;
	public List<UserFeeds> userFeeds;
}
