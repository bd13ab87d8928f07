/*
 * Contact entry built either from a JSON object or from the current row of a cursor, and written
 * back out as JSON with short keys.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo {

	private String firstName;
	private String lastName;
	private String middleName;
	private String name;
	private String mobile;

	public ContactInfo(JSONObject obj) {

		if (obj != null) {
			firstName = obj.optString("firstName");
			lastName = obj.optString("lastName");
			middleName = obj.optString("middleName");
			name = obj.optString("name");
			mobile = obj.optString("mobile");
		}
	}

	/**
	 * Reads the row the cursor currently points to; name is not set here and stays null.
	 */
	public ContactInfo(Cursor cur) {
		firstName = cur.getString(cur.getColumnIndex("display_name"));
		lastName = cur.getString(cur.getColumnIndex("data3"));
		middleName = cur.getString(cur.getColumnIndex("data5"));
		mobile = cur.getString(cur.getColumnIndex("data1"));
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public JSONObject toJson() throws JSONException {
		// Empty middle or last names become empty strings; fn and mb are put as they are, and
		// org.json drops a key whose value is null.
		JSONObject obj = new JSONObject();
		obj.put("fn", firstName);
		obj.put("mn", TextUtils.isEmpty(middleName) ? "" : middleName);
		obj.put("ln", TextUtils.isEmpty(lastName) ? "" : lastName);
		obj.put("mb", mobile);
		return obj;
	}
}
