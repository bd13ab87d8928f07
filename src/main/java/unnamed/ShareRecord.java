/*
 * Pairs a ShareParams object with an owner id, a remark and a start and end time; ownerId and
 * endTime have setters but no getters here.
 */
package unnamed;

public class ShareRecord {
	private ShareParams params;
	private long ownerId;
	private String remark;

	private long startTime;
	private long endTime;

	/**
	 * Stores the reference, so later changes to params show here.
	 */
	public void setParams(ShareParams params) {
		this.params = params;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public ShareParams getParams() {
		return params;
	}

	public String getRemark() {
		return remark;
	}

	public long getStartTime() {
		return startTime;
	}
}
