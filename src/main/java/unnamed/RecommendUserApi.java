package unnamed;

import com.dorvelio.activitys.GuestActivity;

/**
 * Loads the users recommended to a guest: the users of the first hot-users page
 * (common/rehotuser.htm). The reply reaches the activity with tag 0 and a RecommendUsers.
 */
public final class RecommendUserApi {

	static final String PATH = "common/rehotuser.htm";

	private RecommendUserApi() {
	}

	public static void request(GuestActivity activity) {
		// Always the first page; the hot-users list is not paged further here.
		PicGroupPageRequest.fetch(new GuestPageCallback(activity, 0, 0), PATH, 0);
	}

	/**
	 * A null page, a null list or entries without a user give fewer users, never a null result.
	 */
	static RecommendUsers toUsers(UserFeedsPage page) {
		RecommendUsers users = new RecommendUsers();
		if (page != null && page.userFeeds != null) {
			for (UserFeeds entry : page.userFeeds) {
				if (entry.user != null) {
					users.users.add(entry.user);
				}
			}
		}
		return users;
	}
}
