/*
 * Holds a category's id, name and item count. The count can be set but has no getter in this
 * class.
 */
package unnamed;

public class Category {
    private long id;
    private String name;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
}
