/*
 * Holds a title and subtitle pair that can only be set, since the class has no getters.
 */
package unnamed;

public class Caption {
    private String title;
    private String subtitle;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
