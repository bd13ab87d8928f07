/*
 * Wraps a list of regions together with a version number.
 */
package unnamed;

import java.util.List;

public class ActRegionList {
    public long version;
    public List<ActRegionBean> regions;
}
