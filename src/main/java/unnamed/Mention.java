/*
 * Serializable reference to a user by id, nickname and avatar URL; the nickname can be set but has
 * no getter here.
 */
package unnamed;

import java.io.Serializable;

public class Mention implements Serializable {
	private long id;
	private String nickname;
	private String avatarUrl;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
