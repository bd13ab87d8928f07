/*
 * Holds a list of UserActivity entries under a numeric id; the list starts empty and addItem drops
 * null items instead of storing them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ActivityList {
	private long id;
	private List<UserActivity> items;

	public ActivityList() {
		items = new ArrayList<UserActivity>();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<UserActivity> getItems() {
		return items;
	}

	public void addItem(UserActivity item) {
		if (item != null)
			this.items.add(item);
	}
}
