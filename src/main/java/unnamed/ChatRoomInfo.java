/*
 * Holds a chat room's display data: title, cover, topic, notice, tag, link, status, level, count,
 * start and end times and viewer count. It also holds the owner as a FeedItem. Every value is set
 * and read through plain accessors that do no validation, so callers get back exactly what they
 * stored. Some fields, such as notice, tag, level and count, have setters but no getter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomInfo {

	/**
	 * Created together with the object and never reassigned in this class, so a new instance
	 * always has a non-null, empty map.
	 */
	private Map<String, Object> extras = new HashMap<String, Object>();
	
	private String roomName; // 房间名称/标题
	private String cover; // 封面
	private String topic; // 主题
	private String notice;  // 公告/通知
	private String tag;
	private String url; // 链接
	/**
	 * Status, level and count are plain ints with no range checks, and they stay 0 until set.
	 */
	private int status;

	private int level;
	private int count;
	private long startTime; // time
	private long endTime; // time

	private int viewers; // 观看人数

	/**
	 * Stored as given, and setOwner accepts null.
	 */
	private FeedItem owner;

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getViewers() {
		return viewers;
	}

	public void setViewers(int viewers) {
		this.viewers = viewers;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public FeedItem getOwner() {
		return owner;
	}
	
	public void setOwner(FeedItem owner) {
		this.owner = owner;
	}
	
}
