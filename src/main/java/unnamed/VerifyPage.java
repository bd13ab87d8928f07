/*
 * Turns the data object of the ask-list reply into a list of users and the cursor for the next
 * request. A null data object yields an empty page with cursor -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of requests to join the user's private circles: who asks; nextCursor -1 at the end. */
public class VerifyPage {

    public List<User> items;

    public long nextCursor;

    public static VerifyPage parse(JSONObject data) {
        VerifyPage page = new VerifyPage();
        page.items = new ArrayList<User>();
        if (data == null) {
            page.nextCursor = -1;
            return page;
        }
        // A reply without lastid gets -1, the same end marker used when data is null.
        page.nextCursor = data.optLong("lastid", -1);
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so items can be shorter than the
                // JSON list.
                if (item != null) {
                    page.items.add(ObjectParser.parseUserInfo(item, false));
                }
            }
        }
        return page;
    }
}
