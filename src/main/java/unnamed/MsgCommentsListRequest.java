/*
 * Loads one page of "comment" notices from "msg/list.htm", 20 per page, with the cursor passed in
 * as a string and sent unchanged. The reply is parsed into a MsgNoticePage, each element through
 * ObjectParser.parseMessage. A ResultCallback<Long>, held weakly, gets the whole ApiResult on
 * status 200 or a message otherwise, with 0L as the first argument in every case.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCommentsListRequest extends ApiRequest {
    private final int pageSize = 20;
    /**
     * Sent as given under "lastid"; no conversion or check is made here.
     */
    private String lastId;

    public MsgCommentsListRequest(ApiCallback<ApiResult> listener, String lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "msg/list.htm", listener);
        this.lastId = lastId;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        try {
            response.code = json.getInt("status");
            response.message = json.getString("msg");
            if (response.code == 200) {
                JSONObject dataJson = json.getJSONObject("data");

                MsgNoticePage sectionList = new MsgNoticePage();
                // The reply's cursor is read as a long, even though the request sends it as a
                // string.
                sectionList.id = dataJson.getLong("lastid");

                JSONArray itemsJson = dataJson.getJSONArray("list");
                // An empty list leaves items null inside an otherwise valid MsgNoticePage.
                if (itemsJson.length() > 0) {
                    sectionList.items = new ArrayList<>(itemsJson.length());
                    for (int i = 0; i < itemsJson.length(); i++) {
                        JSONObject itemJson = itemsJson.getJSONObject(i);
                        sectionList.items.add(ObjectParser.parseMessage(itemJson));
                    }
                }
                response.data = sectionList;
            }
        } catch (JSONException e) {
            response.code = ErrorCodes.jsonError.code;
            response.message = ErrorCodes.jsonError.getMessage();
        }
        return response;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // Paging uses "lastid" and "ps"; "type" = "comment" picks this list out of the shared
        // endpoint.
        params.put("lastid", lastId);
        params.put("ps", String.valueOf(pageSize));
        params.put("type", "comment");
        return params;
    }

    public static void start(ResultCallback<Long> listener, String lastId) {
        // Unlike the fragment-based loaders, start sets no loading flag, so the caller tracks
        // in-flight state.
        CommentListCallback callback = new CommentListCallback(listener);
        ApiRequest request = new MsgCommentsListRequest(callback,lastId);
        request.addToQueue();
    }

    public static class CommentListCallback extends ApiCallback {
        /**
         * Held weakly, so a collected listener makes both callback paths do nothing.
         */
        private WeakReference<ResultCallback<Long>> listenerRef;

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public CommentListCallback(ResultCallback<Long> listener) {
            this.listenerRef = new WeakReference<ResultCallback<Long>>(listener);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ResultCallback<Long> listener = listenerRef.get();
            if (listener != null) {
                // Transport failures carry only the generic network_err string.
                listener.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void deliver(ApiResult response) {
            ResultCallback<Long> listener = listenerRef.get();
            if (listener != null) {
                if (response.code == 200) {
                    // The page sits in response.data; its items are null when the server's list
                    // was empty.
                    listener.onSuc(0L, response);
                } else {
                    listener.onErr(0L, response.message);
                }
            }
        }
    }
}
