/*
 * Holds one topic's rank as RankRequest parses it: topic id, texts, background image URL and the
 * ranked pictures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One topic's rank: its title, sub title, background image and ranked pictures.
 */
public class RankInfo {
    private long topicId;
    private String title;
    private String subTitle;
    private String imageUrl;
    /**
     * Starts as an empty list, so getItems() is non-null until setItems(null). RankRequest sets it
     * from RankApi.parsePictures, which returns a list even when the answer has none.
     */
    private List<FeedItem> items = new ArrayList<FeedItem>();

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }
}
