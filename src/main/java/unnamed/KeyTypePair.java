/*
 * Pairs a long key with an int type in public mutable fields.
 */
package unnamed;

public class KeyTypePair {
    public long key;
    public int type;

    public KeyTypePair(long key, int type) {
        this.key = key;
        this.type = type;
    }
}
