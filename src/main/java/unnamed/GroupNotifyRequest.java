/*
 * Adds notification targets to a group with a POST to the chat server. It sends the target string
 * as "tgs" and the group id as "gid". addNotify is the only entry point, since the constructor is
 * private. GroupNotifyCallback reports status 200 through onSuc with the ApiResult, and anything
 * else through onErr with the server message.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class GroupNotifyRequest extends ApiRequest {

    private final long groupId;

    /**
     * Passed through unchanged; the format is whatever the caller supplies.
     */
    private final String notifyTargets;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResult(jsonObject);
    }

    private GroupNotifyRequest(ApiCallback<ApiResult> listener, long groupId, String notifyTargets) {
        super(SharedPrefs.ServerKeys.chatServer, "chatserver/groupinfo/addnotify.htm", listener);
        this.groupId = groupId;
        this.notifyTargets = notifyTargets;
    }

    public static void addNotify(ResultCallback<String> callback, long groupId, String notifyTargets) {

        GroupNotifyCallback listener = new GroupNotifyCallback();
        listener.setCallback(callback);
        GroupNotifyRequest request = new GroupNotifyRequest(listener, groupId, notifyTargets);
        request.addToQueue();
    }

    /**
     * Only status and message are read, so data stays null. A missing status reads as 0 and is
     * reported as an error.
     */
    public ApiResult parseResult(JSONObject json) {
        ApiResult result = new ApiResult();
        result.code = json.optInt("status");
        result.message = json.optString("msg");
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> params = super.getParams();
        params.put("tgs", String.valueOf(notifyTargets));
        params.put("gid", String.valueOf(groupId));
        return params;
    }

    static class GroupNotifyCallback extends ApiCallback {
        /**
         * A strong reference, set by addNotify before the request is queued, so the caller stays
         * reachable until the response arrives.
         */
        private ResultCallback<String> callback;

        private GroupNotifyCallback() {}

        public void setCallback(ResultCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Passes on the VolleyError's own message; success and error are told apart by the
            // "success" and "error" ids.
            callback.onErr("error", error.getMessage());
        }

        @Override
        public void onResponse(Object response) {

            handleResponse((ApiResult) response);
        }

        public void handleResponse(ApiResult result) {

            // The result is the ApiResult built by parseResult.
            if (result.code == 200)
                callback.onSuc("success", result);
            else
                callback.onErr("error", result.message);
        }
    }
}
