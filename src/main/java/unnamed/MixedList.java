/*
 * An id plus an untyped list that starts empty, so readers must check each item's type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MixedList {
	public long id;
	public List<Object> items;

	public MixedList() {
		items = new ArrayList<Object>();
	}

	public long getId() {
		return id;
	}

	public List<Object> getItems() {
		return items;
	}

}
