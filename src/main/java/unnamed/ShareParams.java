/*
 * Values for one share request, set one at a time; only url, imageUrl, extra and token can be read
 * back through this class.
 */
package unnamed;

/**
 * Share request values.
 */
public class ShareParams {

	private String title;
	private String desc;
	private String imageUrl;
	private String url;
	private String channel;
	private String extra;
	private String token;

	private long timestamp;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getExtra() {
		return extra;
	}

	public String getToken() {
		return token;
	}
}
