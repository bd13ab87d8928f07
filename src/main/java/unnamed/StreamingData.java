package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 直播串流信息
 */
public class StreamingData implements Serializable{
    public int roomId;
    /**
     * 房间创建时间
     */
    public long createTime;
    /**
     * 推流串json
     */
    public String streamJson;
    /**
     * 钻石数
     */
    public long jewel;
    /**
     * 游戏币数
     */
    public long coin;
    /**
     * 累计游戏币
     */
    public long totalCoin;
    /**
     * 消耗钻石数
     */
    public long costJewel;
    /**
     * 房间结束时间
     */
    public long endTime;

    /**
     * 是否开播中
     */
    public boolean isLive;
    /**
     * toString leaves out this field, isLive, endTime, title, url and rooms.
     */
    public long updateTime;
    public String title;
    public String url;

    public List<LiveRoom> rooms;
    // set while live: the IM group, and the latest counts from gift packets (seq = their time)
    public String groupId;
    public long seq;
    public long viewerNum;
    public long totalViewerNum;

    @Override
    public String toString() {
        return "LiveStreamingData{" +
                "rid=" + roomId +
                ", createTime=" + createTime +
                ", streamJsonStr='" + streamJson + '\'' +
                ", jewel=" + jewel +
                ", coin=" + coin +
                ", totalCoin=" + totalCoin +
                ", costJewel=" + costJewel +
                '}';
    }
}
