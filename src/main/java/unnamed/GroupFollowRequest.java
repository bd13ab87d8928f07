/*
 * Posts a follow value for a group given by its raw id and reports the outcome to a
 * ResultCallback<String>. It targets the same group/follow.htm endpoint as the GroupBean variant
 * but takes plain values. Parsing keeps only status and message. The callback tags success with
 * the key "success" and each failure, whether from the network or the server, with "error".
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

public class GroupFollowRequest extends ApiRequest {
    private final long groupId;
    /**
     * Declared long though request takes an int; the widened value prints the same, so a follow of
     * 1 is posted as "1".
     */
    private final long follow;

    private GroupFollowRequest(ApiCallback<ApiResult> listener, long groupId, int follow) {
        super(SharedPrefs.ServerKeys.apiServer, "group/follow.htm", listener);
        this.groupId = groupId;
        this.follow = follow;
    }

    public static void request(ResultCallback<String> callback, long groupId, int follow) {
        GroupFollowCallback listener = new GroupFollowCallback();
        listener.setListener(callback);
        new GroupFollowRequest(listener, groupId, follow).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        return data;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        // Both values are formatted as decimal text on top of whatever the base parameters already
        // hold.
        map.put("follow", String.valueOf(follow));
        map.put("groupid", String.valueOf(groupId));
        return map;
    }

    static class GroupFollowCallback extends ApiCallback {
        private ResultCallback<String> listener;

        private GroupFollowCallback() {}

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        public void setListener(ResultCallback<String> listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors pass the VolleyError text, which may be null, under the same "error"
            // key as server errors.
            listener.onErr("error", error.getMessage());
        }

        public void dispatch(ApiResult response) {
            // Only status 200 counts as success; the response carries no data, so callers learn
            // just that it went through.
            if (response.code == 200) {
                listener.onSuc("success", response);
            } else {
                listener.onErr("error", response.message);
            }
        }
    }
}
