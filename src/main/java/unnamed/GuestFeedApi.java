package unnamed;

import com.dorvelio.activitys.GuestActivity;

/**
 * Loads a page of the recommended users' pictures for a guest from the hot-users pages
 * (common/rehotuser.htm, paged by last id). The reply reaches the activity with tag 1 and a
 * GuestFeedResult.
 */
public final class GuestFeedApi {

	private GuestFeedApi() {
	}

	public static void request(GuestActivity activity, long cursor, int pageIndex) {
		// Tag 1 tells GuestPageCallback to build a GuestFeedResult.
		PicGroupPageRequest.fetch(new GuestPageCallback(activity, 1, pageIndex), RecommendUserApi.PATH, cursor);
	}

	static GuestFeedResult toFeed(UserFeedsPage page, int pageIndex) {
		GuestFeedResult result = new GuestFeedResult();
		// The result carries the index of the next page, one past the one requested.
		result.pageIndex = pageIndex + 1;
		// A missing page gives cursor -1, which the result reads as no more pages.
		result.cursor = page == null ? -1 : page.lastId;
		if (page != null && page.userFeeds != null) {
			for (UserFeeds entry : page.userFeeds) {
				// The users' pictures are joined in order; users without pictures add nothing.
				if (entry.feeds != null) {
					result.feeds.addAll(entry.feeds);
				}
			}
		}
		return result;
	}
}
