package unnamed;

import java.util.ArrayList;

/**
 * A live scene (activity) a room belongs to, as SceneRequest and CreateLiveRequest read it.
 */
public class LiveRoom {
    /**
     * The scene id is text, not a number.
     */
    public String sid;
    public String title;
    public String h5Url;
    /** notice shown in the room's chat */
    public String copyright;
    /** the scene's halo count and its unit label */
    public long aHalo;
    public String aUnion;
    /** whether the halo count is shown */
    public boolean canCount;
    public String imgLogoUrl;
    public String imgPendantUrl;
    /** comma-separated gift ids, and the gifts they name */
    public String giftPids;
    /**
     * These are the gifts that giftPids names.
     */
    public ArrayList<GiftBean> gifts;
}
