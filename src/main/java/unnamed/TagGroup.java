/*
 * Holds an id and an ordered list of tags. addTag ignores null, and getTags returns the list
 * itself rather than a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TagGroup {
    private long id;
    private List<Tag> tags = new ArrayList<Tag>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Tag> getTags() {
        return tags;
    }
    
    public void addTag(Tag tag) {
        if (tag != null) {
            tags.add(tag);
        }
    }
}
