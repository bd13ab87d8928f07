/*
 * Plain data pairing a user with a uid, three like counts and a tag.
 */
package unnamed;

public class ActUserBean {
    public User actUser;
    public long uid;
    public int actLikes;
    public int startLikes;
    public int totalLikes;
    public String tag;

    @Override
    public String toString() {
        // Prints every field except totalLikes.
        return "ActUserBean{" +
                "actUser=" + actUser +
                ", uid=" + uid +
                ", actLikes=" + actLikes +
                ", startLikes=" + startLikes +
                ", tag='" + tag + '\'' +
                '}';
    }
}
