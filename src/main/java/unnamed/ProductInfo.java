/*
 * A serializable product record. toNotice copies its imageUrl, price and type into room-chat
 * items.
 */
package unnamed;

import java.io.Serializable;

public class ProductInfo implements Serializable {
	public int id;
	public int type;
    public long time;
    public long expire;
	public String name;
	public String imageUrl;
	public long amount;
	public int price;
	public int rank;
	public String desc;
	public int count;
}
