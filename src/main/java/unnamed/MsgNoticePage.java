package unnamed;

import java.util.List;

/**
 * One page of interaction notices; id is the cursor of the next page.
 */
public class MsgNoticePage {
    public long id;
    /**
     * Null, not empty, when the server sent an empty list.
     */
    public List<MsgNotice> items;
}
