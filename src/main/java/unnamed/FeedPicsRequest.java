/*
 * Posts a paged request for the pictures tied to one sticker and parses the reply into a MixedList
 * of FeedItem. The constructor wraps the TaskCallback in a FeedPicsCallback. getParams adds the
 * paging cursor, page size and sticker id to the base parameters, and parseFeed runs on the reply
 * before the callback gets it. The callback reports ApiAction.FEED_TIME_LINE whatever action the
 * constructor passed to setAction.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedPicsRequest extends ApiRequest {

    /**
     * Holds the TaskCallback through a SoftReference, so the request does not keep it reachable;
     * once it has been collected, both outcomes are dropped.
     */
    public static class FeedPicsCallback extends ApiCallback {
        private SoftReference<TaskCallback> listener;

        public FeedPicsCallback(TaskCallback listener) {
            this.listener = new SoftReference<>(listener);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            TaskCallback callback = listener.get();
            if (callback != null) {
                callback.onFailure(ApiAction.FEED_TIME_LINE, error);
                // Clearing after delivery means at most one outcome reaches the callback per
                // instance.
                listener.clear();
            }
        }

        @Override
        public void onResponse(Object result) {
            deliverResult((ApiResult) result);
        }

        public void deliverResult(ApiResult result) {
            TaskCallback callback = listener.get();
            if (callback != null) {
                callback.onSuccess(ApiAction.FEED_TIME_LINE, result);
                listener.clear();
            }
        }
    }


    protected long lastId;
    protected int pageSize;
    protected long stickerId;

    public FeedPicsRequest(TaskCallback listener, long lastId, int pageSize, long stickerId, ApiAction type) {
        super(SharedPrefs.ServerKeys.apiServer, "feed/findpicsforsticker.htm", new FeedPicsCallback(listener));
        setAction(type);
        this.lastId = lastId;
        this.pageSize = pageSize;
        this.stickerId = stickerId;
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseFeed(response);
    }

    public ApiResult parseFeed(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            // getInt and getString throw when "status" or "msg" is missing, which lands in the
            // catch as jsonError.
            result.code = json.getInt("status");
            result.message = json.getString("msg");
            JSONObject obj = json.optJSONObject("data");
            // Without a "data" object the result keeps its status and message, but data stays
            // null.
            if (obj != null) {
                MixedList mixed = new MixedList();
                // The reply's "lastid" becomes the MixedList id, or 0 when absent.
                mixed.id = obj.optLong("lastid");
                JSONArray list = obj.optJSONArray("list");
                if (list != null) {
                    int size = list.length();
                    for (int i = 0; i < size; i++) {
                        // parsePicture throws when an item lacks "avgscore" or "groupname", which
                        // turns the whole page into jsonError.
                        mixed.items.add(ObjectParser.parsePicture(list.getJSONObject(i)));
                    }
                }
                result.data = mixed;
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }


    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> p = super.getParams();
        // The keys lastid, ps and sid carry the cursor, page size and sticker id as decimal
        // strings.
        p.put("lastid", String.valueOf(lastId));
        p.put("ps", String.valueOf(pageSize));
        p.put("sid", String.valueOf(stickerId));
        return p;
    }


    @Override
    public boolean isPost() {
        return true;
    }
}
