package unnamed;

/**
 * A live room record in a mixed feed list (bean_type other than 0); parsed by
 * ObjectParser.parseRoomRecord.
 */
public class ListEntry {
	/**
	 * Display fields filled by ObjectParser.parseRoomRecord. The location text shows only when
	 * showLocation is 1.
	 */
	public long liveId;
	public String title;
	public long createTime;
	public int likeCount;
	public String coverUrl;
	public String screenshotUrl;
	public int liveCount;
	public int viewerCount;
	/** 1 shows the location text. */
	public int showLocation;
	public String location;
	public User user;
	/** Formatted once from createTime when first shown. */
	public String timeAgo;
}
