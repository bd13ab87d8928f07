/*
 * A generic response envelope with an integer code, message text and an untyped data payload.
 */
package unnamed;

public class ApiResult {
	public int code;
	public String message;
	public Object data;
}
