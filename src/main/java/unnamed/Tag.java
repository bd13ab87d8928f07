/*
 * Pairs a tag name with one of four tag kinds. A new Tag has a null type until setType is called.
 */
package unnamed;

public class Tag {
    private String name;
    private TagType type;
    
    public enum TagType {
        NEW_TAG, LOCAL_TAG, SUGGEST_TAG, RECOMMENT_TAG
    }

    public TagType getType() {
        return type;
    }

    public void setType(TagType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
