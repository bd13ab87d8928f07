package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's super-praises: counters and the users who gave them. */
public class PraiseSummary {
    /** Super-praises received in all. */
    public int allCount;
    /** Super-praises the user may give. */
    public int totalCount;
    /** Super-praises the user has given. */
    public int usedCount;
    /**
     * Never null by default. The parser adds the users in the order of the answer's list.
     */
    public List<User> items = new ArrayList<User>();
}
