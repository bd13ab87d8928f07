/*
 * Serializable feed post holding counters, media links, tags, the author, comments, likes and
 * images. setTags keeps the tag string and tagList in step by splitting on '#'. The three list
 * setters never store null: null empties the list already held, so getComments, getLikes and
 * getImages do not return null. copyFrom copies every field from another item by reference, so
 * both items then share the same lists, maps and User.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedItem implements Serializable {

	private double rating;
	private int category;
	private String title;
	private long createTime;
	private long updateTime;
	private String summary;
	private int viewCount;
	private int likeCount;
	private int commentCount;
	private int shareCount;
	private String cover;
	private String url;
	private String address;
	private String city;
	private String region;
	private long timestamp;
	private int flag1;
	private int flag2;
	private String tags;
	private int state;
	private long ownerId;
	private User user;
	private int status;
	private HashMap<String, Long> counts;
	private ActTagInfo extra;

	/**
	 * Filled only by setTags; it keeps its own list object, which is cleared and refilled rather
	 * than replaced.
	 */
	private ArrayList<String> tagList = new ArrayList<String>();
	private String content;
	private List<CommentItem> comments = new ArrayList<CommentItem>();
	private List<Mention> likes = new ArrayList<Mention>();
	private ArrayList<TrendSticker> images = new ArrayList<TrendSticker>(3);

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A non-null list is stored by reference, not copied; null clears the list already held, so
	 * the field stays non-null.
	 */
	public void setLikes(List<Mention> likes) {
		if (likes != null)
			this.likes = likes;
		else
			this.likes.clear();
	}

	/**
	 * Same rule as setLikes: a given list is shared, and null only empties the existing one.
	 */
	public void setComments(List<CommentItem> comments) {
		if (comments != null)
			this.comments = comments;
		else
			this.comments.clear();
	}

	public void setImages(ArrayList<TrendSticker> images) {
		if (images != null)
			this.images = images;
		else
			this.images.clear();
	}

	/**
	 * Does nothing when from is null. Plain fields are assigned first; the setters then rebuild
	 * tagList and take over the list references.
	 */
	public void copyFrom(FeedItem from) {
		if (from != null) {
			this.rating = from.rating;
			this.category = from.category;
			this.title = from.title;
			this.createTime = from.createTime;
			this.updateTime = from.updateTime;
			this.summary = from.summary;
			this.viewCount = from.viewCount;
			this.likeCount = from.likeCount;
			this.commentCount = from.commentCount;
			this.shareCount = from.shareCount;
			this.cover = from.cover;
			this.url = from.url;
			this.address = from.address;
			this.city = from.city;
			this.region = from.region;
			this.timestamp = from.timestamp;
			this.flag1 = from.flag1;
			this.flag2 = from.flag2;
			this.tags = from.tags;
			this.state = from.state;
			this.ownerId = from.ownerId;
			this.user = from.user;
			this.status = from.status;
			this.counts = from.counts;
			this.extra = from.extra;

			// Rebuilds tagList from the copied tags; when from has empty tags, this item's earlier
			// tagList entries stay.
			setTags(from.getTags());
			setContent(from.getContent());
			// After these three calls both items hold the same list objects, so adding a comment
			// to one shows in the other.
			setComments(from.getComments());
			setLikes(from.getLikes());
			setImages(from.getImages());
		}
	}

	public HashMap<String, Long> getCounts() {
		return counts;
	}

	public void setCounts(HashMap<String, Long> counts) {
		this.counts = counts;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Backed by the address field; setLargePicUrl writes it and copyFrom carries it over.
	 */
	public String getLargePicUrl() {
		return address;
	}

	public void setLargePicUrl(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Backed by the region field; setSmallPicUrl writes it and copyFrom carries it over.
	 */
	public String getSmallPicUrl() {
		return region;
	}

	public void setSmallPicUrl(String region) {
		this.region = region;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setFlag1(int flag1) {
		this.flag1 = flag1;
	}

	public void setFlag2(int flag2) {
		this.flag2 = flag2;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Example: "a#b" gives tagList [a, b]; "#a" gives ["", a] because String.split keeps a leading
	 * empty piece but drops trailing ones, so "a#" gives [a]. Null or empty tags are stored but
	 * leave tagList untouched.
	 */
	public void setTags(String tags) {
		this.tags = tags;
		if (!TextUtils.isEmpty(this.tags)) {
			tagList.clear();
			String[] temp = this.tags.split("#");
			for (String label : temp) {
				tagList.add(label);
			}
		}
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setExtra(ActTagInfo extra) {
		this.extra = extra;
	}

	public List<CommentItem> getComments() {
		return comments;
	}

	public void addComment(CommentItem comment) {
		// Adds the argument as given, including null.
		this.comments.add(comment);
	}

	public List<Mention> getLikes() {
		return likes;
	}

	public void addLike(Mention like) {
		this.likes.add(like);
	}

	public void addImage(TrendSticker image) {
		this.images.add(image);
	}

	public ArrayList<TrendSticker> getImages() {
		return images;
	}
}
