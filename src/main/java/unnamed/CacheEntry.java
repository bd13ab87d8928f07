/*
 * Plain mutable pair of a content string and a long time value.
 */
package unnamed;

public class CacheEntry {
    public String content;
    public long time;
}
