/*
 * A page of OrderItem records under a long id.
 */
package unnamed;

import java.util.List;

public class OrderList {
    public long id;
    public List<OrderItem> items;
}
