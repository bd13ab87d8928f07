/*
 * Loads one group's details by id and delivers them to a ResultCallback<GroupBean>. request wires
 * a GroupInfoCallback to the caller and queues a POST that carries gid. parseJson hands the data
 * object to GroupBean.parseGroupInfo only when the status is 200. On success the callback passes
 * the parsed bean as the key, and on every failure it passes null.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.bean.GroupBean;

import java.util.Map;

import org.json.JSONObject;

public class GroupInfoRequest extends ApiRequest {
    /**
     * Boxed Long; a null id would be posted as the text "null", since String.valueOf formats a
     * null object that way.
     */
    private final Long groupId;

    private GroupInfoRequest(ApiCallback<ApiResult> listener, Long groupId) {
        super(SharedPrefs.ServerKeys.apiServer, "group/getgroupinfo.htm", listener);
        this.groupId = groupId;
    }

    public static void request(ResultCallback<GroupBean> callback, Long groupId) {
        GroupInfoCallback listener = new GroupInfoCallback();
        listener.setListener(callback);
        new GroupInfoRequest(listener, groupId).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        if (data.code == 200) {
            try {
                JSONObject dataArr = jsonObj.optJSONObject("data");
                // The data object is passed even when absent, so parseGroupInfo's handling of null
                // decides the result; any exception it throws becomes a JSON error result.
                data.data = GroupBean.parseGroupInfo(dataArr);
            } catch (Exception e) {
                e.printStackTrace();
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
        map.put("gid", String.valueOf(groupId));
        return map;
    }

    static class GroupInfoCallback extends ApiCallback {
        private ResultCallback<GroupBean> listener;

        private GroupInfoCallback() {}

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        public void setListener(ResultCallback<GroupBean> listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors use the VolleyError text and a null key, the same key as server
            // errors.
            listener.onErr(null, error.getMessage());
        }

        public void dispatch(ApiResult response) {
            if (response.code == 200) {
                // The key is the parsed bean itself, so the listener gets the group without
                // reading response.data; the cast matches what parseJson stored.
                listener.onSuc((GroupBean) response.data, response);
            } else {
                listener.onErr(null, response.message);
            }
        }
    }
}
