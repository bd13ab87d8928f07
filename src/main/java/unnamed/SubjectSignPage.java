/*
 * Serializable page of users with its page number and page count.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class SubjectSignPage implements Serializable {
    public int page;
    public int totalPages;
    public List<User> users;
}
