/*
 * Holds a full user profile with counts, location, level, key and membership info. fromCursor
 * builds a partial user from one database row. copyFrom merges another user into this one with
 * special rules for uid, key and key time. setVipInfo copies membership fields into a ProductInfo
 * owned by this user. getKey never returns an empty value because it falls back to a fixed default
 * key.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Reads only _id, nickname and avatar from the cursor's current row, and the avatar column
	 * goes into avatarSmall. A null cursor yields null.
	 */
	public static User fromCursor(Cursor cursor) {
		User user = null;
		if (cursor != null) {
			user = new User();
			user.setUid(cursor.getLong(cursor.getColumnIndex("_id")));
			user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			user.setAvatarSmall(cursor.getString(cursor.getColumnIndex("avatar")));
		}
		return user;
	}

	private String avatar;
	private String avatarSmall;
	private String city;
	private String province;
	private String country;
	private int fans;
	private int follows;
	private int gender;
	private String intro;
	private int likes;
	private String nickname;
	private int photos;
	private int priGroups;
	private int pubGroups;
	private long uid;
	private String gqid;
	private int relation;
	private String key;
	private String keyTime;
	private short badge;
	private int level;
	private int score;
	private long joinTime;
	private long lastActive;
	private long costJewel;
	private String remark;
	/**
	 * Owned by this user; setVipInfo fills it field by field instead of keeping the caller's
	 * object.
	 */
	private ProductInfo vipInfo;
	private long liveStatus;
	private int verifyStatus;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public long getLastActive() {
		return lastActive;
	}

	public void setLastActive(long lastActive) {
		this.lastActive = lastActive;
	}

	public short getBadge() {
		return badge;
	}

	public void setBadge(short badge) {
		this.badge = badge;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarSmall() {
		return avatarSmall;
	}

	public void setAvatarSmall(String avatarSmall) {
		this.avatarSmall = avatarSmall;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPhotos() {
		return photos;
	}

	public void setPhotos(int photos) {
		this.photos = photos;
	}

	public int getPriGroups() {
		return priGroups;
	}

	public void setPriGroups(int priGroups) {
		this.priGroups = priGroups;
	}

	public int getPubGroups() {
		return pubGroups;
	}

	public void setPubGroups(int pubGroups) {
		this.pubGroups = pubGroups;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Decimal text of uid; for example, 42 gives "42".
	 */
	public String getUidString() {
		return String.valueOf(uid);
	}

	public String getKey() {
		// A null or empty key is replaced by the fixed default, so callers never see an empty key.
		return TextUtils.isEmpty(key) ? "VJYza35iXLBums6UykG" : key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGqid() {
		return gqid;
	}

	public void setGqid(String gqid) {
		this.gqid = gqid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCostJewel() {
		return costJewel;
	}

	public void setCostJewel(long costJewel) {
		this.costJewel = costJewel;
	}

	public String getKeyTime() {
		return keyTime;
	}

	public void setKeyTime(String keyTime) {
		this.keyTime = keyTime;
	}

	/**
	 * Copies the profile fields straight across. uid, key and keyTime follow their own rules
	 * below, and vipInfo is copied by value. A null other throws NullPointerException.
	 */
	public void copyFrom(User other) {
		avatarSmall = other.avatarSmall;
		avatar = other.avatar;
		city = other.city;
		country = other.country;
		intro = other.intro;
		relation = other.relation;
		fans = other.fans;
		follows = other.follows;
		gender = other.gender;
		likes = other.likes;
		nickname = other.nickname;
		photos = other.photos;
		priGroups = other.priGroups;
		pubGroups = other.pubGroups;
		province = other.province;
		badge = other.badge;
		level = other.level;
		score = other.score;
		joinTime = other.joinTime;
		lastActive = other.lastActive;
		costJewel = other.costJewel;
		liveStatus = other.liveStatus;
		verifyStatus = other.verifyStatus;
		remark = other.remark;

		gqid = other.gqid;
		// take the other key time when the uid differs or the other one carries a key time
		if ((uid != other.uid) || !TextUtils.isEmpty(other.keyTime)) {
			keyTime = other.keyTime;
		}
		// This block comes after the keyTime check because it may overwrite uid, which that check
		// compares. If the other user has no real key (empty or the default), this user keeps its
		// key and uid unless the other uid is 0, which clears both. Otherwise the other key and
		// uid replace these. For example, merging a user with uid 0 and no key clears this
		// identity.
		if (TextUtils.isEmpty(other.key) || TextUtils.equals(other.key, "VJYza35iXLBums6UykG")) {
			if (other.uid == 0) {
				uid = 0;
				key = null;
			}
		} else {
			key = other.key;
			uid = other.uid;
		}

		// Copies the membership fields into this user's own ProductInfo, or clears it when the
		// other user has none.
		setVipInfo(other.vipInfo);
	}

	public void setVerifyStatus(int verifyStatus) {
		this.verifyStatus = verifyStatus;
	}

	@Override
	public String toString() {
		// Lists most fields; badge, level, score, join and active times, remark, vip info and
		// verify status are left out.
		return "UserBean{" + "avatar='" + avatar + '\'' + ", avatalS='" + avatarSmall + '\'' + ", city='" + city + '\'' + ", province='" + province + '\''
				+ ", country='" + country + '\'' + ", fans=" + fans + ", follows=" + follows + ", gender=" + gender + ", intro='" + intro + '\'' + ", likes="
				+ likes + ", nickname='" + nickname + '\'' + ", photos=" + photos + ", priGroups=" + priGroups + ", pubGroups=" + pubGroups + ", uid=" + uid
				+ ", gqid=" + gqid + ", key='" + key + '\'' + ", keyTim='" + keyTime + '\'' + ", relation=" + relation + ", costJewel=" + costJewel
				+ ", liveStatus=" + liveStatus + '}';
	}

	public void setLiveStatus(long liveStatus) {
		this.liveStatus = liveStatus;
	}

	public long getLiveStatus() {
		return liveStatus;
	}

	/**
	 * A null argument clears vipInfo. Otherwise the existing object is reused or created, and the
	 * eight fields are assigned, so later changes to the argument's fields do not reach this user.
	 */
	public void setVipInfo(ProductInfo proxyInfo) {
		if (proxyInfo == null) {
			vipInfo = null;
		} else {
			if (vipInfo == null) {
				vipInfo = new ProductInfo();
			}
			vipInfo.id = proxyInfo.id;
			vipInfo.amount = proxyInfo.amount;
			vipInfo.rank = proxyInfo.rank;
			vipInfo.desc = proxyInfo.desc;
			vipInfo.price = proxyInfo.price;
			vipInfo.type = proxyInfo.type;
			vipInfo.name = proxyInfo.name;
			vipInfo.expire = proxyInfo.expire;
		}
	}
}
