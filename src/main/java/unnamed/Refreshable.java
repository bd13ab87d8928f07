/*
 * Lets a caller ask a view or component to reload.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}
