/*
 * Plain data for a live or feed item: text fields, timing, media size and URLs, counters, and one
 * or more owners.
 */
package unnamed;

import java.util.List;

public class LiveItem {
	public String note;
	public int status;
	public String name;
	public String tag;
	public String cover;
	public long createTime;
	public String category;
	public String description;
	public String linkUrl;
	public String summary;
	public String content;
	public long startTime;
	public long endTime;
	public Owner owner;
	public int linkType;
	public List<Owner> owners;
	public int width;
	public int height;
	public long duration;
	public String location;
	public String icon;
	public String videoUrl;
	public String shareLabel;
	public long viewCount;
	public long likeCount;
	public long updateTime;
	public String address;

	/**
	 * Compact user profile attached to an item, used both for the single owner and for entries in
	 * the owners list.
	 */
	public static class Owner {
		public long id;
		public String nickname;
		public String avatar;
		public long createTime;
		public int gender;
		public int level;
		public String signature;
		public int role;
	}

}
