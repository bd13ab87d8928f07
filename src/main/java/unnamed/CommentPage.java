/*
 * Serializable page of comments with its page number and total count.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class CommentPage implements Serializable {
    public int page;
    public int total;
    public List<CommentBean> comments;
}
