/*
 * Pairs an int type tag with an untyped data payload.
 */
package unnamed;

public class SectionItem {
    public int type;
    public Object data;
}
