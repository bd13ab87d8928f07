/*
 * Holds a total count and a list of bag items.
 */
package unnamed;

import java.util.List;

public class ListResult {
public int total;
public List<BagItem> items;
}
