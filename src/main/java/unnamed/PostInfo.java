/*
 * Serializable post record with public fields for content, author and owner, counters, a time
 * range, status, a config object and a list of tagged users.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class PostInfo implements Serializable {

    public long id;
    public int type;
    public int priority;
    public String title;
    public String cover;
    public String content;
    public User author;
    public User owner;
    public long viewCount;
    public int shareCount;
    public int replyCount;
    public boolean pinned;
    public String remark;
    public long createTime;
    public long updateTime;
    public String location;
    public long startTime;
    public long endTime;
    public int status;

    public AmountBean config;

    public List<SimpleUser> tags;
}
