/*
 * Posts one page request for the day ranks and parses the answer into a RankPage inside an
 * ApiResult. requestRanks builds the request, getParams sends the day, cursor and page size, and
 * parsePage reads the JSON. RankCallback then hands the result to the caller's screen.
 * parsePictures is shared with RankRequest, which reads a single topic the same way.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of the day ranks. An empty day asks for today's ranks; the cursor is 0 for the
 * first page and the server's lastid after that.
 */
public class RankApi extends ApiRequest {
    private final String day;
    private final long cursor;

    /**
     * Private, so callers go through requestRanks, which wraps their callback in RankCallback.
     */
    private RankApi(ApiCallback<ApiResult> listener, String day, long cursor) {
        super(SharedPrefs.ServerKeys.apiServer, "common/dayrank.htm", listener);
        this.day = day;
        this.cursor = cursor;
    }

    public static void requestRanks(ResultCallback<Void> callback, String day, long cursor) {
        new RankApi(new RankCallback(callback), day, cursor).addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // A null day is sent as an empty day, the same as asking for today.
        params.put("day", day == null ? "" : day);
        params.put("lastid", String.valueOf(cursor));
        // Twenty topics per page.
        params.put("ps", "20");
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parsePage(json);
    }

    public static ApiResult parsePage(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            // getInt throws when status is missing or not a number, which lands in the jsonError
            // branch below.
            result.code = json.getInt("status");
            result.message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // On any other status, or without a data object, data stays null and RankCallback then
            // reports an error.
            if (result.code == 200 && data != null) {
                RankPage page = new RankPage();
                page.day = data.optLong("day");
                page.nextCursor = data.optLong("lastid");
                JSONArray prime = data.optJSONArray("prime");
                // prime stays null when the answer has no prime array, while topics is always a
                // list, empty if absent.
                if (prime != null) {
                    page.prime = new RankPrime();
                    page.prime.items = parsePictures(prime);
                }
                page.topics = new ArrayList<RankTopic>();
                JSONArray topics = data.optJSONArray("topics");
                if (topics != null) {
                    for (int i = 0; i < topics.length(); i++) {
                        JSONObject t = topics.optJSONObject(i);
                        // Entries that are not objects are skipped rather than failing the page.
                        if (t == null) {
                            continue;
                        }
                        RankTopic topic = new RankTopic();
                        topic.topicId = t.optLong("topicid");
                        topic.title = t.optString("title");
                        topic.subTitle = t.optString("subtitle");
                        topic.items = parsePictures(t.optJSONArray("list"));
                        page.topics.add(topic);
                    }
                }
                result.data = page;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    /**
     * Returns a non-null list. A null array gives an empty one, and entries for which
     * ObjectParser.parsePicture gives null are dropped.
     */
    static List<FeedItem> parsePictures(JSONArray array) throws JSONException {
        List<FeedItem> items = new ArrayList<FeedItem>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                FeedItem item = ObjectParser.parsePicture(array.optJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Holds the screen weakly; a 200 reaches onSuc, anything else onErr with the server's text.
     */
    static class RankCallback extends ApiCallback<ApiResult> {
        /**
         * Held weakly so a pending request does not keep a closed screen alive; once the screen is
         * collected, answers are dropped.
         */
        private final WeakReference<ResultCallback<Void>> callbackRef;

        RankCallback(ResultCallback<Void> callback) {
            callbackRef = new WeakReference<ResultCallback<Void>>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Void> callback = callbackRef.get();
            if (callback != null) {
                // A transport failure reports the app's network error text, not the server's.
                callback.onErr(null, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        @Override
        public void onResponse(ApiResult result) {
            ResultCallback<Void> callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            if (result != null && result.code == 200 && result.data != null) {
                // onSuc gets the whole ApiResult, whose data is the RankPage.
                callback.onSuc(null, result);
            } else {
                // A non-200 status or a missing data object reports the server's msg, or null when
                // there is no result.
                callback.onErr(null, result == null ? null : result.message);
            }
        }
    }
}
