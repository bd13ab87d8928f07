package unnamed;

/**
 * Response code and message with an untyped payload.
 */
public class TypedValue2 {
	public int code;
	public String message;
	public Object data;
}
