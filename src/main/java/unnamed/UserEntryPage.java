/*
 * Public holder for a list of UserEntry items and an id.
 */
package unnamed;

import java.util.List;

public class UserEntryPage {
	public long id;
	public List<UserEntry> entries;
}
