package unnamed;

/**
 * A row of the add-friends list (NewFriendsRequest.buildMenuItems): type 0 search box, 1 section
 * title (data = string id), 2 a new friend (data = ResultData), 3 "more new friends", 4 an entry
 * (data = its index).
 */
public class TypedData {
    /**
     * The class of data depends on type, so check type before casting.
     */
    public int type;
    public Object data;
}
