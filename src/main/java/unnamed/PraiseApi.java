/*
 * Posts one request and reports to a ResultCallback under request id TAG. A status of 200 goes to
 * onSuc with the whole ApiResult, and any other status goes to onErr with the server's message. A
 * network failure goes to onErr with the app's network error text. parseJson builds the ApiResult
 * and attaches a PraiseSummary only to a successful answer.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.activitys.SuperPraisesActivity;
import com.dorvelio.base.GuangQuanApplication;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Loads the super-praise summary (PraiseSummary). The code names no path for it;
 * "show/superpraises.htm" is this class's choice. The answer is
 * data{all_count,total_count,used_count,list[user_info]}.
 */
public class PraiseApi extends ApiRequest {

    public static final int TAG = 0;

    private PraiseApi(ApiCallback<ApiResult> callback) {
        super(SharedPrefs.ServerKeys.apiServer, "show/superpraises.htm", callback);
    }

    /** Reloads for the screen; the result goes to its onSuc/onErr. */
    public static void load(SuperPraisesActivity activity) {
        // The activity is itself the ResultCallback, so it receives the outcome directly.
        request(activity);
    }

    static void request(final ResultCallback<Integer> callback) {
        new PraiseApi(new ApiCallback<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.code == 200) {
                    callback.onSuc(TAG, result);
                } else {
                    callback.onErr(TAG, result.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErr(TAG, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }).addToQueue();
    }

    @Override
    public Object parseJson(JSONObject json) {
        ApiResult result = new ApiResult();
        // optInt gives 0 and optString an empty string when a key is missing, so an answer without
        // a status lands in onErr.
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if (result.code == 200 && data != null) {
            PraiseSummary summary = new PraiseSummary();
            summary.allCount = data.optInt("all_count");
            summary.totalCount = data.optInt("total_count");
            summary.usedCount = data.optInt("used_count");
            JSONArray list = data.optJSONArray("list");
            // A missing list leaves the summary with its counters and no users.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries without a user_info object are skipped; a user that fails to parse is
                // logged and skipped, so the rest of the list still loads.
                JSONObject userJson = item == null ? null : item.optJSONObject("user_info");
                if (userJson != null) {
                    try {
                        summary.items.add(ObjectParser.parseUser(userJson));
                    } catch (Exception e) {
                        Logger.debug("PraiseApi", "user: " + e);
                    }
                }
            }
            result.data = summary;
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }
}
