package unnamed;

import java.util.List;

/**
 * A home list entry (live, trailer or subject) as parsed by ContentInfoListRequest and
 * SubjectHistoryRequest; each parser stores its keys in these fields under its own names.
 */
public class DetailBean {
	/**
	 * Fields a parser does not set keep Java defaults (null or 0), so callers must allow for both.
	 */
	public String address;
	public String avatar;
	public String content;
	public long count;
	public String cover;
	public String desc;
	public String description;
	public long duration;
	public long endTime;
	public String icon;
	public String imageUrl;
	public long likeCount;
	public String link;
	public String name;
	public String note;
	public Owner owner;
	public List<Owner> owners;
	public int page;
	public String remark;
	public String smallImageUrl;
	public long startTime;
	public int status;
	public String subjectId;
	public String summary;
	public String tag;
	public int total;
	public long uid;
	public long updateTime;
	public long videoUpdateTime;
	public long viewCount;

	/**
	 * Both id and uid exist, and which one is filled depends on the parser.
	 */
	public static class Owner {
		public String avatar;
		public long createTime;
		public int gender;
		public long id;
		public String intro;
		public int level;
		public int liveStatus;
		public String nickname;
		public int role;
		public long roomId;
		public String signature;
		public long uid;
		public int userType;
	}
}
