package unnamed;

import java.io.Serializable;

/**
 * One interaction notice of msg/list.htm (a comment, @-mention or like on the user's picture):
 * who (uid/user), on which picture (pid, puid its owner, picInfo), to whom (toUid) and when.
 * The adapters read the picture as feed, the time as time and the addressed user as
 * replyUserId; ObjectParser.parseMessage fills those from picInfo, createTime and toUid.
 */
public class MsgNotice implements Serializable {

    /**
     * Changing this makes already serialized notices unreadable.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public long uid;
    public long pid;
    public long puid;
    public long toUid;
    public int status;
    public String content;
    public long createTime;
    public User user;
    public FeedItem picInfo;

    public FeedItem feed;
    public long time;
    public long replyUserId;
}
