package unnamed;

/**
 * A video of a personal subject (album), as PersonalSubjectVideoListRequest parses it and
 * WonderfulAdapter shows it.
 */
public class Banner {
	public String albumCover;
	public String albumIntro;
	public String albumName;
	/**
	 * Ids are kept as strings here, except the owner's uid, which is a long.
	 */
	public String albumSid;
	public String cover;
	public long createTime;
	public String fieldName;
	public String intro;
	public long playCount;
	public String subjectId;
	public long uid;
	public String videoId;
	public String videoUrl;
}
