/*
 * Serializable gift description with public fields, plus a helper that builds a key from ids, a
 * value and the current time.
 */
package unnamed;

import android.net.Uri;

import java.io.Serializable;

public class GiftBean implements Serializable {

	public long startTime;
	public long endTime;
	public int status;
	public Uri imageUri;
	public String icon;
	public int dayNum;
	public int value;
	public int totalNum;
	public int giftId;
	public String name;
	public int type;
	public String orderId;
	public String desc;

	@Override
	public String toString() {
		return "GiftBean{" +
				"gid=" + giftId +
				", img=" + imageUri +
				", value=" + value +
				", oid='" + orderId + '\'' +
				", dnum=" + dayNum +
				", tnum=" + totalNum +
				'}';
	}

	/**
	 * Example: (5, 0, 100) gives "5_100_<millis>" and (5, 7, 100) gives "5_7_100_<millis>"; a zero
	 * id is left out, and equal arguments within one millisecond give equal keys.
	 */
	public static String generateKey(long catId, long id, long value) {
		return new StringBuilder().append(catId)
				.append(id == 0 ? "" : "_" + id)
				.append("_").append(value)
				.append("_").append(System.currentTimeMillis())
				.toString();
	}
}
