/*
 * Serializable data for one comment: author uid, nickname, avatar, comment id, creation time and
 * text.
 */
package unnamed;

import java.io.Serializable;

public class CommentBean implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    public long commentId;
    public long createTime;
    public String content;
}
