/*
 * Builds one page of third-party users from JSON, one per element of the list array, along with
 * the lastid value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedList {

	public List<ThirdPartyUser> items;

	public long lastId;

	public PagedList(JSONObject json) throws JSONException{
		// With null JSON, items stays null and lastId stays 0. An absent lastid gives 0, and an
		// absent list gives an empty list.
		if(json != null){
			items = new ArrayList<ThirdPartyUser>();
			
			JSONArray list = json.optJSONArray("list");
			
			lastId = json.optLong("lastid");
			if(list != null && list.length() > 0){
				int length = list.length();
				for(int i = 0;i < length; i++){
					ThirdPartyUser u = new ThirdPartyUser(list.optJSONObject(i));
					items.add(u);
				}
			}
		}
	}

}
