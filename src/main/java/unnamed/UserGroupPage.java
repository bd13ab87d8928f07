/*
 * One page that mixes users, groups and feed topics, with a lastId marker.
 */
package unnamed;

import com.dorvelio.bean.GroupBean;

import java.util.List;

public class UserGroupPage {
    public long lastId;
    public List<User> users;
    public List<GroupBean> groups;
    public List<FeedItem> topics;
}
