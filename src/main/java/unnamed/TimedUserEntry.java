/*
 * Pairs a User with an int type and a long time through plain accessors; ItemBatch collects these
 * entries per room.
 */
package unnamed;

public class TimedUserEntry {
	private int type;
	private long time;
	private User user;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
