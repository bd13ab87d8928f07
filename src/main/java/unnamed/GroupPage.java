/*
 * Builds a page of GroupBean objects from a JSON reply's "list" array, each item parsed by
 * GroupBean.parseFromJson.
 */
package unnamed;

import com.dorvelio.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPage {

	public List<GroupBean> groups;

	public long lastId;

	/** Which list the page belongs to: 1 public circles, 2 private circles, 0 other lists. */
	public int type;

	public int getType() {
		return type;
	}

	/**
	 * Returns null when obj is null or has no "list" array; lastId is read only when the list
	 * exists, and type is left at 0.
	 */
	public static GroupPage parse(JSONObject obj) throws JSONException {
		if (obj != null) {
			GroupPage page = new GroupPage();
			page.groups = new ArrayList<GroupBean>();
			JSONArray list = obj.optJSONArray("list");
			if (list != null) {
				page.lastId = obj.optLong("lastid");
				int len = list.length();

				for (int i = 0; i < len; i++) {
					JSONObject group = list.optJSONObject(i);
					page.groups.add(GroupBean.parseFromJson(group));
				}

				return page;
			}
		}
		return null;
	}
}
