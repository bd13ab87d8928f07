/*
 * Serializable page of feed items with its total and page number.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class SubjectImagePage implements Serializable {
	public int total;
	public int page;
	public List<FeedItem> items;
}
