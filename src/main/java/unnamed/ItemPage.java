/*
 * One page of activity users with an intro extra and a lastId marker.
 */
package unnamed;

import java.util.List;

public class ItemPage {
    public long lastId;
    public ActIntroBean extra;
    public List<ActUserBean> items;
}
