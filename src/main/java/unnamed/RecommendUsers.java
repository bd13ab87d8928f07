package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The users recommended to a guest, shown above the guest feed.
 */
public class RecommendUsers {
	/**
	 * Starts empty, so readers need no null check unless it is replaced.
	 */
	public List<User> users = new ArrayList<User>();
}
