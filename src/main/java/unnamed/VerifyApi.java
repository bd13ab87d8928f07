/*
 * Fetches one page of join requests with a POST to group/ask_list.htm and reports the outcome to
 * VerifyCipherActivity. load marks the activity as loading, builds the request around a callback
 * and queues it. getParams adds the cursor and page size to the base parameters, and parseJson
 * turns the reply into an ApiResult whose data is a VerifyPage only on status 200. The callback
 * calls onLoadSuccess only for code 200, and onLoadError with the server's msg or with the network
 * error string otherwise.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.activitys.VerifyCipherActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads a page (20) of the requests to join the user's private circles (GROUP_ASK_LIST). No
 * request class of the tree names this list, so its path here (group/ask_list.htm: lastid, ps;
 * data.lastid and data.list of users) is this class's own.
 */
public class VerifyApi extends ApiRequest<ApiResult> {

    /**
     * Sent as lastid; VerifyPage.parse reads the cursor for the following request from
     * data.lastid.
     */
    private final long lastId;

    private VerifyApi(ApiCallback<ApiResult> callback, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "group/ask_list.htm", callback);
        setAction(ApiAction.GROUP_ASK_LIST);
        this.lastId = lastId;
    }

    public static void load(final VerifyCipherActivity activity, long lastId) {
        // Set before the request is queued, so the activity counts as busy for the whole round
        // trip.
        activity.setLoading(true);
        new VerifyApi(new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                // The code is the reply's status as parseJson reads it, so a non-200 status
                // reaches onLoadError with the reply's msg.
                if (result.code == 200) {
                    activity.onLoadSuccess(result);
                } else {
                    activity.onLoadError(result.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                activity.onLoadError(activity.getString(R.string.network_err));
            }
        }, lastId).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        if (result.code == 200) {
            // On any other status, data is left unset and only code and message matter.
            result.data = VerifyPage.parse(json.optJSONObject("data"));
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // The base parameters come first, and lastid and ps are added on top of them.
        Map<String, String> map = super.getParams();
        map.put("lastid", String.valueOf(lastId));
        // The page size is fixed at 20 rows per request.
        map.put("ps", String.valueOf(20));
        return map;
    }
}
