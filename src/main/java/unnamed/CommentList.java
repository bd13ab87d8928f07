/*
 * Holds comments under a numeric id; the list starts empty, getComments returns the live list, and
 * addComment ignores null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CommentList {
	private long id;
	private List<CommentItem> comments;

	public CommentList() {
		comments = new ArrayList<CommentItem>();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<CommentItem> getComments() {
		return comments;
	}

	public void addComment(CommentItem comment) {
		if (comment != null)
			this.comments.add(comment);
	}
}
