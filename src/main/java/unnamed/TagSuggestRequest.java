/*
 * Posts a partial tag query with a paging cursor and parses the reply into a TagGroup of
 * suggestion tags. getParams adds the cursor, a fixed page size of 20 and the query to the base
 * parameters, and parseSuggestions builds the group once the reply arrives.
 */
package unnamed;


import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSuggestRequest extends ApiRequest {
    private long lastId;
    private String query;

    public TagSuggestRequest(String query, long lastId, ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.searchServer, "search/tagsuggest.htm", listener);
        setAction(ApiAction.TAG_SUGGEST);
        this.lastId = lastId;
        this.query = query;
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseSuggestions(response);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        params.put("ps", "20");
        params.put("q", query);
        return params;
    }

    public ApiResult parseSuggestions(JSONObject json) {
        ApiResult typed = new ApiResult();
        try {
            // A missing "status" or "msg", or a 200 reply without "data", throws JSONException,
            // which ends as jsonError.
            typed.code = json.getInt("status");
            typed.message = json.getString("msg");
            if (typed.code == 200) {
                TagGroup tagGroup = new TagGroup();
                JSONObject obj = json.getJSONObject("data");
                if (obj != null) {
                    JSONArray list = obj.optJSONArray("list");
                    // A missing "list" gives an empty group.
                    int size = list == null ? 0 : list.length();
                    // Empty or missing "tag" values are skipped, so five entries with one blank
                    // tag yield four tags.
                    for (int i = 0; i < size; i++) {
                        String tag = list.optJSONObject(i).optString("tag");
                        if (!TextUtils.isEmpty(tag)) {
                            Tag item = new Tag();
                            item.setType(Tag.TagType.SUGGEST_TAG);
                            item.setName(tag);
                            tagGroup.addTag(item);
                        }
                    }
                    // The group id takes the reply's "lastid", defaulting to 0 when absent.
                    tagGroup.setId(obj.optLong("lastid"));
                }
                // A 200 reply that parses sets a TagGroup, possibly empty; other statuses leave
                // data null.
                typed.data = tagGroup;
            }
        } catch (JSONException e) {
            typed.code = ErrorCodes.jsonError.code;
            typed.message = ErrorCodes.jsonError.getMessage();
        }
        return typed;
    }

    @Override
    public boolean isPost() {
        return true;
    }

}
