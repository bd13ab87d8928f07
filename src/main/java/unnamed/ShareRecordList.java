/*
 * Holds share records under an id; the list starts empty, addRecord ignores null, and getRecords
 * hands out the live list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ShareRecordList {
	private List<ShareRecord> records;
	private long id;

	public ShareRecordList() {
		records = new ArrayList<ShareRecord>();
	}

	public void setId(long id) {
		this.id = id;
	}

	public void addRecord(ShareRecord record) {
		if (record != null)
			records.add(record);
	}

	public long getId() {
		return id;
	}

	public List<ShareRecord> getRecords() {
		return records;
	}
}
