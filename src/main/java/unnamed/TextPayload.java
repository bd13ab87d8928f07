/*
 * A timestamp and a text that starts as an empty string.
 */
package unnamed;

public class TextPayload {

	public long timestamp;

	public String text = "";
}
