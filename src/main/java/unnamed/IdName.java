/*
 * Pairs a long id with a display name, with no checks.
 */
package unnamed;

public class IdName {
    public long id;
    public String name;
}
