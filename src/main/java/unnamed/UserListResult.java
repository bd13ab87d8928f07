/*
 * Parses a JSON user list response into a list of users plus a lastId marker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListResult
{
    public List<User> users;
    public long lastId;

    /**
     * Returns null for a null object or when the list array is absent, while an empty array gives
     * a result with no users. lastid is read only when the list exists and defaults to 0. Each
     * entry goes through ObjectParser.parseUser, including a non-object entry, for which
     * optJSONObject passes null. The parsed value is then added as is.
     */
    public static UserListResult parse(JSONObject object) throws JSONException
    {
        UserListResult result = null;
        if (object != null)
        {
            result = new UserListResult();
            result.users = new ArrayList<>();
            JSONArray array = object.optJSONArray("list");
            if (array != null)
            {
                result.lastId = object.optLong("lastid");
                int length = array.length();

                for (int i = 0; i < length; ++i)
                {
                    result.users.add(ObjectParser.parseUser(array.optJSONObject(i)));
                }
            }
            else
            {
                result = null;
            }
        }

        return result;
    }
}
