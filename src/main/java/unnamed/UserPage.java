/*
 * One page of users with a lastId marker.
 */
package unnamed;

import java.util.List;

public class UserPage {
    public long lastId;
    public List<User> users;
}
