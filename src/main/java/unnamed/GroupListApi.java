/*
 * load marks the view as loading and queues one POST for the page after start. parseJson turns the
 * reply into an ApiResult holding a GroupPage, and the callback clears both indicators before
 * placing the page in the view.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of all public circles for the all-circles screen. No request class of the tree
 * names this list, so its path here (group/all_public_group.htm, lastid/ps, answered like
 * group/user_public_group.htm) is this class's own. start 0 is the first page.
 */
public class GroupListApi extends ApiRequest<ApiResult> {

    private final long lastId;

    private GroupListApi(ApiCallback<ApiResult> callback, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "group/all_public_group.htm", callback);
        this.lastId = lastId;
    }

    /**
     * start is both the lastid sent and the first-page test: 0 prepends the page, and any other
     * value appends it.
     */
    public static void load(final ListLoadingView<GroupPage> view, final long start) {
        view.setLoading(true);
        new GroupListApi(new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                view.setLoading(false);
                view.setRefreshing(false);
                // A non-200 code or a missing page only stops the indicators, and the list stays
                // as it was.
                if (result.code == 200 && result.data != null) {
                    GroupPage page = (GroupPage) result.data;
                    page.type = 1;
                    if (start == 0) {
                        view.prepend(page);
                    } else {
                        view.append(page);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                view.setLoading(false);
                view.setRefreshing(false);
            }
        }, start).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        ApiResult result = new ApiResult();
        // A reply without a status reads as 0 and is treated as a failure.
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        if (result.code == 200) {
            try {
                result.data = GroupPage.parse(json.optJSONObject("data"));
            } catch (JSONException e) {
                result.code = ErrorCodes.jsonError.code;
                result.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        map.put("lastid", String.valueOf(lastId));
        // Sends 20 as ps on every page.
        map.put("ps", String.valueOf(20));
        return map;
    }
}
