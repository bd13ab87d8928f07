/*
 * Serializable comment record holding ids for the author, the parent and the reply target, their
 * User objects, the text and the creation time, plus two open maps for extra values and named
 * counters.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

public class CommentItem implements Serializable {

	private long status;
	private long uid;
	private long pid;
	private long puid;
	private long toUid;
	private long id;
	private User userInfo;
	private User toUserInfo;
	private String content;
	private HashMap<String, Object> extras = new HashMap<String, Object>();
	private long createTime;

	private HashMap<String, Long> counts = new HashMap<String, Long>();

	/**
	 * A later put with the same key overwrites the earlier value; HashMap accepts a null key and
	 * null values.
	 */
	public void putExtra(String key, Object obj) {
		extras.put(key, obj);
	}

	/**
	 * Returns the stored value, or obj when the key is absent or maps to null; for example
	 * getExtra("x", 0) on an empty map gives 0.
	 */
	public Object getExtra(String key, Object obj) {
		Object o = extras.get(key);
		return o != null ? o : obj;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getPuid() {
		return puid;
	}

	public void setPuid(long puid) {
		this.puid = puid;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public long getToUid() {
		return toUid;
	}

	public void setToUid(long toUid) {
		this.toUid = toUid;
	}

	public User getToUserInfo() {
		return toUserInfo;
	}

	public void setToUserInfo(User toUserInfo) {
		this.toUserInfo = toUserInfo;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// Prints the fields under the label FeedComment; extras and counts are left out.
		return "FeedComment{" + "content='" + content + '\'' + ", createTime=" + createTime + ", id=" + id + ", pid=" + pid + ", puid=" + puid
				+ ", status=" + status + ", toUid=" + toUid + ", toUserinfo=" + toUserInfo + ", uid=" + uid + ", userInfo=" + userInfo
				+ '}';
	}

	public HashMap<String, Long> getCounts() {
		return counts;
	}

	public void setCounts(HashMap<String, Long> counts) {
		// Stores the given map reference, so later changes through the caller's map show here;
		// null is stored as given.
		this.counts = counts;
	}

}
