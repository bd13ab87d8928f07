/*
 * Groups TimedUserEntry items under a room id. addItem silently drops null entries, and getItems
 * returns the live list, so changes made by callers show up here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemBatch {
	private long roomId;
	private List<TimedUserEntry> items = new ArrayList<TimedUserEntry>();

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public List<TimedUserEntry> getItems() {
		return items;
	}

	public void addItem(TimedUserEntry bean) {
		if (bean != null) {
			items.add(bean);
		}
	}
}
