/*
 * Process-wide static string slot with a synchronized setter.
 */
package unnamed;

class StaticStringStore {
    static String value;
    static synchronized void setValue(String v) {
        value = v;
    }
}
