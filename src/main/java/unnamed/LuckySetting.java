/*
 * A mutable holder for an activity's title, subtitle, link, image, description and status, filled
 * through setters. Only the subtitle, image URL and status can be read back.
 */
package unnamed;

/**
 * The lucky (scratch-card) activity: its state and page.
 */
public class LuckySetting {
	
	private String title;
	private String subtitle;
	private String url;
	private String imageUrl;
	private String desc;
	/**
	 * An int with no range check that stays 0 until set, so 0 cannot be told apart from "never
	 * set".
	 */
	private int status;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getStatus() {
		return status;
	}
}
