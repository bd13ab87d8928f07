/*
 * Holds an id with a list of users created empty on construction. addUser skips null, and getUsers
 * returns the list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UserBatch {
    private long id;
    private List<User> users;

    public UserBatch() {
        users = new ArrayList<User>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<User> getUsers() {
        return users;
    }
    
    public void addUser(User user) {
        if (user != null) {
            users.add(user);
        }
    }
}
