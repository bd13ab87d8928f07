/*
 * Posts a request for one topic's rank and parses the answer into a RankInfo. load marks the
 * callback as loading and queues the request. Listener clears loading and refreshing on every
 * outcome, then hands over the data on success. Unlike RankApi, the callback is held directly, not
 * weakly.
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
 * Loads one topic's rank (the pictures of SubRankActivity). Without a time the server picks the
 * current rank.
 */
public class RankRequest extends ApiRequest {
    private final long topicId;
    private final long uid;
    private final String time;

    private RankRequest(ApiCallback<ApiResult> listener, long topicId, long uid, String time) {
        super(SharedPrefs.ServerKeys.apiServer, "common/subrank.htm", listener);
        this.topicId = topicId;
        this.uid = uid;
        this.time = time;
    }

    /**
     * Asks without a time, so the time parameter is left out.
     */
    public static void load(LoadStateCallback<RankInfo> callback, long topicId, long uid) {
        load(callback, topicId, uid, null);
    }

    public static void load(LoadStateCallback<RankInfo> callback, long topicId, long uid, String time) {
        // Set before queueing; Listener turns it back off on both success and failure.
        callback.setLoading(true);
        new RankRequest(new Listener(callback), topicId, uid, time).addToQueue();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("topicid", String.valueOf(topicId));
        params.put("uid", String.valueOf(uid));
        // Omitted rather than sent empty when no time is given.
        if (time != null) {
            params.put("time", time);
        }
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Object parseJson(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            result.code = json.getInt("status");
            result.message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (result.code == 200 && data != null) {
                RankInfo info = new RankInfo();
                // Falls back to the requested topic id when the answer has none.
                info.setTopicId(data.optLong("topicid", topicId));
                info.setTitle(data.optString("title"));
                info.setSubTitle(data.optString("subtitle"));
                info.setImageUrl(data.optString("img"));
                // A missing list gives an empty items list, never null.
                info.setItems(RankApi.parsePictures(data.optJSONArray("list")));
                result.data = info;
            }
        } catch (JSONException e) {
            // A missing or non-numeric status maps to the jsonError code, so Listener passes no
            // data on.
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    static class Listener extends ApiCallback<ApiResult> {
        private final LoadStateCallback<RankInfo> callback;

        Listener(LoadStateCallback<RankInfo> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            callback.setLoading(false);
            // A failed request only ends the loading state; onData is not called.
            callback.setRefreshing(false);
        }

        @Override
        public void onResponse(ApiResult result) {
            callback.setLoading(false);
            callback.setRefreshing(false);
            // Data reaches onData only for status 200 with a data object. Other statuses end
            // silently once the loading flags are cleared.
            if (result != null && result.code == 200 && result.data != null) {
                callback.onData((RankInfo) result.data);
            }
        }
    }
}
