/*
 * Fetches one page of a campaign's picture feed from api2Server as a POST carrying the campaign
 * id, the cursor and a page size of 20. request is the entry point: it builds the request with a
 * Listener that remembers the cursor and puts it on the queue. parseJson hands the answer to
 * parseFeed, which turns status, msg and data into an ApiResult holding an ActFeedResponse whose
 * FeedPage gets items from RankApi.parsePictures. The Listener calls onSuc only for status 200
 * with data and onErr otherwise.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pictures posted to a campaign (aid), paged by cursor (0 = first page). The callback gets the
 * requested cursor as its tag and an ActFeedResponse as data.
 */
public class ActivityFeedApi extends ApiRequest<ApiResult> {
    private final long activityId;
    private final long cursor;

    ActivityFeedApi(String path, ApiCallback<ApiResult> listener, long activityId, long cursor) {
        super(SharedPrefs.ServerKeys.api2Server, path, listener);
        this.activityId = activityId;
        this.cursor = cursor;
    }

    public static void request(ResultCallback<Long> callback, long activityId, long cursor) {
        new ActivityFeedApi("activity/feed/list.htm", new Listener(callback, cursor), activityId,
                cursor).addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("aid", String.valueOf(activityId));
        // lastid carries the cursor; ps is the page size.
        params.put("lastid", String.valueOf(cursor));
        params.put("ps", "20");
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public ApiResult parseJson(JSONObject json) {
        return parseFeed(json);
    }

    /** data{lastid, list[picture]}. */
    static ApiResult parseFeed(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            // getInt throws when status is missing or not a number, which lands in the catch and
            // yields the jsonError code and message; a missing msg becomes an empty string.
            result.code = json.getInt("status");
            result.message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // Data is attached only for status 200 with a data object, so other answers carry just
            // code and message.
            if (result.code == 200 && data != null) {
                FeedPage page = new FeedPage();
                // -1 when the server sends no next cursor.
                page.setCursor(data.optLong("lastid", -1));
                page.setItems(RankApi.parsePictures(data.optJSONArray("list")));
                ActFeedResponse response = new ActFeedResponse();
                response.setFeedPage(page);
                result.data = response;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    static class Listener extends ApiCallback<ApiResult> {
        private final ResultCallback<Long> callback;
        private final long tag;

        Listener(ResultCallback<Long> callback, long tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures report the app's network error text, still tagged with the
            // requested cursor.
            callback.onErr(tag, GuangQuanApplication.getInstance().getString(R.string.network_err));
        }

        @Override
        public void onResponse(ApiResult result) {
            if (result != null && result.code == 200 && result.data != null) {
                callback.onSuc(tag, result);
            } else {
                // A null result gives a null message; any other failure passes the server's msg.
                callback.onErr(tag, result == null ? null : result.message);
            }
        }
    }
}
