/*
 * A serializable record of one contributor: uid, gem, contribution and halo totals, nickname,
 * picture, level and flag.
 */
package unnamed;

import java.io.Serializable;

public class ContributorItem implements Serializable {
	public long uid;
	public long gem;
	public long contribution;
	public long halo; // 光圈值
	public String nickname;
	public String pic;
	public int level;
	public String flag;
}
