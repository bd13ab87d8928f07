/*
 * Public pairing of a numeric id with a User.
 */
package unnamed;

public class UserEntry {
	public long id;
	public User user;
}
