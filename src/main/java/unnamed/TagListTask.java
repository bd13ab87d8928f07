/*
 * execute marks the callback as loading, then queues a PkRequest whose parser turns the reply into
 * an ApiResult with a PkTag list. That result goes to the same callback.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the tags the open PK game can be played on; data is a List of PkTag.
 */
public class TagListTask {
    private final LoadStateCallback<ApiResult> callback;

    public TagListTask(LoadStateCallback<ApiResult> callback) {
        this.callback = callback;
    }

    public void execute() {
        callback.setLoading(true);
        new PkRequest("feed/choose/alltype.htm", ApiAction.CHOOSE_ALL_TYPE, callback) {
            @Override
            public ApiResult parseJson(JSONObject json) {
                return parseTags(json);
            }
        }.addToQueue();
    }

    /**
     * data always holds a list, empty unless status is 200 and data is an array. A missing status
     * reads as 0, a missing msg as an empty string.
     */
    static ApiResult parseTags(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        List<PkTag> tags = new ArrayList<PkTag>();
        JSONArray array = json.optJSONArray("data");
        if (result.code == 200 && array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not objects are skipped; a missing id becomes 0 and a missing
                // name an empty string.
                if (o != null) {
                    PkTag tag = new PkTag();
                    tag.setId(o.optLong("id"));
                    tag.setName(o.optString("name"));
                    tags.add(tag);
                }
            }
        }
        result.data = tags;
        return result;
    }
}
