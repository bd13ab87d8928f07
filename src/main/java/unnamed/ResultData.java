/*
 * A response envelope whose data payload is typed as a User.
 */
package unnamed;

public class ResultData {
	public int code;
	public String message;
	public User data;
}
