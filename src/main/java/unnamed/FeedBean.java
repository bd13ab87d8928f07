package unnamed;

/**
 * What SuperPraiseView shows for a feed: the feed id, its super-praise, and the action a plain
 * tap opens (see ActionUtils.handleAction).
 */
public class FeedBean {
	/**
	 * Only feedId has a setter. The action fields and superPraise are read-only here.
	 */
	private long feedId;
	private int actionType;
	private long actionId;
	private String actionUrl;
	private String actionParams;
	private SuperPraise superPraise;

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public int getActionType() {
		return actionType;
	}

	public long getActionId() {
		return actionId;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public String getActionParams() {
		return actionParams;
	}

	public SuperPraise getSuperPraise() {
		return superPraise;
	}

	/**
	 * The feed's super-praise: its id and text, both read-only here.
	 */
	public static class SuperPraise {
		private long praiseId;
		private String praiseText;

		public long getPraiseId() {
			return praiseId;
		}

		public String getPraiseText() {
			return praiseText;
		}
	}
}
