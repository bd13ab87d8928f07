package unnamed;

import java.util.List;

/**
 * One row of the day ranks: a topic with its leading pictures.
 */
public class RankTopic {
    public long topicId;
    public String title;
    public String subTitle;
    /**
     * The topic's leading pictures, shown in this row.
     */
    public List<FeedItem> items;
}
