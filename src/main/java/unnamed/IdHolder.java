/*
 * Mutable box holding a single long value in a public field.
 */
package unnamed;

public class IdHolder {
    public long value;
}
