/*
 * One page of contributors, with this page's count and the overall total.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ContributorList implements Serializable {
	public long count; // 本页对应记录条数
	public long total; // 总记录条数
	public ArrayList<ContributorItem> items;
}
