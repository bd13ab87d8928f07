/*
 * Fetches group members for a group, keyed by lastId, and feeds each reply into a ListLoadingView.
 * request switches the view's loading state on before queuing, and the callback clears loading and
 * refreshing on every reply. A lastId of 0 makes the parsed page go in front of the list; any
 * other lastId appends it. Errors are shown through GroupInfoActivitys.MemberListCallback, so the
 * view passed in must be of that type or the cast throws.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.activitys.group.GroupInfoActivitys;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群成员
 */
public class GroupMembersRequest extends ApiRequest {
    private final long groupId;
    private final long lastId;

    private GroupMembersRequest(ApiCallback<ApiResult> listener, long groupId, long lastId) {
        super(SharedPrefs.ServerKeys.apiServer, "group/get_group_member.htm", listener);
        this.groupId = groupId;
        this.lastId = lastId;
    }

    public static void request(ListLoadingView<UserListResult> callback, long groupId, long lastId) {
        // Set before queuing so the view shows loading at once; both callback paths clear it
        // again.
        callback.setLoading(true);
        // The callback keeps its own copy of lastId so it can choose prepend or append when the
        // reply comes in.
        GroupMembersCallback listener = new GroupMembersCallback(lastId);
        listener.setListener(callback);
        new GroupMembersRequest(listener, groupId, lastId).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        if (data.code == 200) {
            try {
                JSONObject jsonObject = jsonObj.optJSONObject("data");
                data.data = UserListResult.parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Only JSONException is caught here, so a parse failure turns into the JSON error
                // code and message for the callback to show.
                data.code = ErrorCodes.jsonError.code;
                data.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return data;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = super.getParams();
        map.put("lastid", String.valueOf(lastId));
        map.put("ps", String.valueOf(200));//默认
        map.put("groupid", String.valueOf(groupId));
        return map;
    }

    static class GroupMembersCallback extends ApiCallback {
        private ListLoadingView<UserListResult> listener;
        /**
         * The same lastId the request sent, so each reply is placed according to the page it asked
         * for.
         */
        private long lastId;

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        public GroupMembersCallback(long lastId) {
            this.lastId = lastId;
        }

        public void setListener(ListLoadingView<UserListResult> listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Loading and refreshing are both cleared before the error is shown, so a failed load
            // does not leave the view waiting.
            listener.setLoading(false);
            listener.setRefreshing(false);
            ((GroupInfoActivitys.MemberListCallback)listener).showMemberError("网络错误");
        }

        public void dispatch(ApiResult response) {
            listener.setLoading(false);
            listener.setRefreshing(false);
            if (response.code == 200) {
                UserListResult data = (UserListResult) response.data;
                // A 200 reply with no parsed data leaves the list as it is and shows no error.
                if (data != null) {
                    // For example, a request with lastId 0 puts its page at the front, while one
                    // with lastId 57 adds its page at the end.
                    if (lastId == 0) {
                        listener.prepend(data);
                    } else {
                        listener.append(data);
                    }
                }
            } else {
                ((GroupInfoActivitys.MemberListCallback)listener).showMemberError(response.message);
            }
        }
    }
}
