/*
 * Holds ListEntry items under an id; the list starts as an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemListResult {

    public long id;
    public List<ListEntry> items;

    public ItemListResult() {
        this.items = new ArrayList<>();
    }
}
