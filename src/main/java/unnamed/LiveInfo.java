package unnamed;

/**
 * A gift packet (type 90) as read by LiveMessageCodec.JsonMessage.toLiveInfo: gift id, sender,
 * combo and the room's halo counts after the gift.
 */
public class LiveInfo {
    /** gift id ("pid") */
    public int pid;
    /** combo count of this gift ("dnum") */
    public int dnum;
    /** sender uid ("cu") */
    public long userId;
    /** the sender's jewels left ("gem") */
    public long totalGem;
    /** the host's halo after the gift ("halo") */
    public long halo;
    public long inToteHalo;
    /** the scene's halo total ("school_halo") */
    public long schoolHalo;
    /**
     * toLiveInfo assigns these fields, so renaming one means changing it there too.
     */
    public String nickname;
    public String pic;
    /** combo key ("flag") */
    public String flag;
    /** number of gifts sent ("tnum") */
    public int tnum;
    /** server sequence time; older packets are stale ("time") */
    public long time;
}
