package unnamed;

import java.io.Serializable;
import java.util.List;

public class UserPage2 implements Serializable {
    public int page;
    public int totalPages;
    public List<User> users;
}
