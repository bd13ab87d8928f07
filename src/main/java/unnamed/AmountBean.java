package unnamed;

/**
 * toString reports only coin and jewel.
 */
public class AmountBean {
	/**
	 * 用户游戏币数量
	 */
	public long coin;
	/**
	 * 用户钻石数量
	 */
	public long jewel;
	public int level;
	public long fee;
	public long bonus;
	public long expireTime;
	// the live room's copy of the user's level and experience (AddLiveRequest)
	public int score;
	public long joinTime;
	public long lastActive;
	
	@Override
	public String toString() {
		return "MyAmountBean{" +
				"coin=" + coin +
				", jewel=" + jewel +
				'}';
	}
}
