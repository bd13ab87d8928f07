/*
 * One page of banners with its page number, page size and total count.
 */
package unnamed;

import java.util.List;

public class PageInfo {
	public List<Banner> items;
	public int page;
	public int pageSize;
	public int total;
}
