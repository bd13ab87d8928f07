/*
 * Sends a group invitation with a POST to the api server, carrying the group id and the target
 * user ids, and reports the status. invite is the only way to build the request, since the
 * constructor is private. Its GroupInviteCallback sends "success" with the ApiResult on status
 * 200, and otherwise "error" with the server message.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class GroupInviteRequest extends ApiRequest {

    private final long groupId;

    /**
     * Passed through unchanged as "to_uids", in whatever format the caller supplies.
     */
    private final String toUids;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseResult(jsonObject);
    }

    private GroupInviteRequest(ApiCallback<ApiResult> listener, long groupId, String toUids) {
        super(SharedPrefs.ServerKeys.apiServer, "group/invite.htm", listener);
        this.groupId = groupId;
        this.toUids = toUids;
    }

    public static void invite(ResultCallback<String> callback, long groupId, String toUids) {

        GroupInviteCallback listener = new GroupInviteCallback();
        listener.setCallback(callback);
        GroupInviteRequest request = new GroupInviteRequest(listener, groupId, toUids);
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
        params.put("to_uids", String.valueOf(toUids));
        params.put("groupid", String.valueOf(groupId));
        return params;
    }

    static class GroupInviteCallback extends ApiCallback {

        /**
         * A strong reference, set by invite before the request is queued, so the caller stays
         * reachable until the response arrives.
         */
        private ResultCallback<String> callback;

        private GroupInviteCallback() {}

        public void setCallback(ResultCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Passes on the VolleyError's own message rather than a localized string.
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
