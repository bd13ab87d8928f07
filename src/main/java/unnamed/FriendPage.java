/*
 * Turns a JSON reply's "list" array into rows for a contact list: regtype 1 entries become
 * app-user rows, regtype 2 entries become invite rows, and other values are skipped. On the first
 * page (id 0) a section title row goes before the first row of each kind, in whichever order the
 * kinds appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendPage {

	public List<ContactRow> items;
	public long lastId;

	public FriendPage(JSONObject obj, long id) throws JSONException {
		if (obj != null) {
			// Set from id first, then replaced by the reply's lastid, which is 0 when absent; with
			// a null obj, items stays null and lastId stays 0.
			lastId = id;
			items = new ArrayList<ContactRow>();
			JSONArray extras = obj.optJSONArray("list");
			if (extras != null && extras.length() > 0) {
				int len = extras.length();
				boolean gf = false;
				boolean fi = false;
				for (int i = 0; i < len; i++) {
					int regtype = extras.optJSONObject(i).optInt("regtype");
					AppContactRow imgItem;
					if (regtype == 1) {
						if (!gf && id == 0) {
							items.add(new ContactSectionTitle("已成为光圈好友"));
							gf = true;
						}
						ThirdPartyUser gfu = new ThirdPartyUser(extras.optJSONObject(i));
						imgItem = new AppContactRow(gfu);
						items.add(imgItem);
					}

					if (regtype == 2) {
						if (!fi && id == 0) {
							items.add(new ContactSectionTitle("邀请TA们成为光圈好友"));
							fi = true;
						}
						ContactInfo ci = new ContactInfo(extras.optJSONObject(i));
						InviteContactRow videoItem = new InviteContactRow(ci);
						items.add(videoItem);
					}
				}
			}
			lastId = obj.optLong("lastid");
		}

	}
}
