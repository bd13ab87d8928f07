/*
 * Three text fields that start as empty strings, not null.
 */
package unnamed;

public class LabelSet {
	public String text1 = "";
	public String text2 = "";
	public String text3 = "";
}
