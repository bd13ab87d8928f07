/*
 * Plain holder for one image's url, type, title and local path, all in public fields.
 */
package unnamed;

public class ImageInfo {
    public String url;
    public int type;
    public String title;
    public String path;
}
