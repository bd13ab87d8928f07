package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject (album) page as SubjectDetailRequest reads it (root/subject/get_subject_detail).
 */
public class AlbumDetail {
    /**
     * Counts as read from the answer; a page that sends none keeps 0.
     */
    public long lookCount;
    public long shareCount;
    /** subject_info: name, description, cover and share texts, owner */
    public String name;
    public String desc;
    /**
     * imageUrl is the cover; shareImageUrl is the picture used when the page is shared.
     */
    public String imageUrl;
    public String shareDoc;
    public String shareImageUrl;
    public User user;
    /** the live shown on top, and the signed-up users' section title */
    public UserNote showLive;
    public String title;
    /** null, not empty, when the server sends none */
    public List<User> signUsers;
    public List<UserNote> showLives;
    /** each entry: [0] tag, [1] tag_url */
    public ArrayList<String[]> navigates;
}
