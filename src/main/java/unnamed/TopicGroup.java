/*
 * Groups posts and categories under an id. Both lists are created empty in the constructor and
 * returned directly, so changes callers make to them show up here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TopicGroup {
    private long id;
    private List<FeedItemState> posts;
    private List<Category> categories;

    public TopicGroup() {
        posts = new ArrayList<FeedItemState>();
        categories = new ArrayList<Category>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<FeedItemState> getPosts() {
        return posts;
    }
    
    public void addPost(FeedItemState post) {
        if (post != null) {
            posts.add(post);
        }
    }

    public List<Category> getCategories() {
        return categories;
    }
    
    /**
     * Unlike addPost, this stores a null category without checking.
     */
    public void addCategory(Category category) {
        categories.add(category);
    }
}
