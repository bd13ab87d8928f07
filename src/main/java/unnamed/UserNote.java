/*
 * Serializable note text from a user, with a start and end time.
 */
package unnamed;

import java.io.Serializable;

public class UserNote implements Serializable {

	public long startTime;
	public long endTime;
	public String content;
	public User user;

}
