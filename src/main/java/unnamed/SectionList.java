package unnamed;

import java.util.List;

/**
 * One page of sections under an id.
 */
public class SectionList {
    public long id;
    public List<MsgNotice> items;
}
