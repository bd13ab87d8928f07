/*
 * Sends a group follow change taken from a GroupBean to the group/follow.htm endpoint and reports
 * the outcome to a ResultCallback<String>. The group id and follow value are read from the bean
 * when the request parameters are built. The reply is reduced to a status code and message with no
 * payload. The callback holds the listener strongly and passes an empty string as the key in every
 * case.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.bean.GroupBean;

import java.util.Map;

import org.json.JSONObject;

public class GroupBeanFollowRequest extends ApiRequest {
    private final GroupBean group;

    private GroupBeanFollowRequest(ApiCallback<ApiResult> listener, GroupBean group) {
        super(SharedPrefs.ServerKeys.apiServer, "group/follow.htm", listener);
        this.group = group;
    }

    public static void request(ResultCallback<String> callback, GroupBean group) {
        GroupBeanFollowCallback listener = new GroupBeanFollowCallback();
        listener.setListener(callback);
        new GroupBeanFollowRequest(listener, group).addToQueue();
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
        // Adds groupid and follow on top of the base parameters, both turned to text with
        // String.valueOf.
        Map<String, String> map = super.getParams();
        map.put("groupid",String.valueOf(group.getGroupId()));
        map.put("follow", String.valueOf(group.getFollow()));
        return map;
    }

    static class GroupBeanFollowCallback extends ApiCallback {
        private ResultCallback<String> listener;

        private GroupBeanFollowCallback() {}

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        public void setListener(ResultCallback<String> listener) {
            // request sets the listener before queuing, and every callback path below uses it
            // without a null check.
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Unlike the server error path, the message here is the VolleyError's own text, which
            // Throwable allows to be null.
            listener.onErr("", error.getMessage());
        }

        public void dispatch(ApiResult response) {
            if (response.code == 200) {
                listener.onSuc("", response);
            } else {
                listener.onErr("", response.message);
            }
        }
    }
}
