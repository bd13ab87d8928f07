/*
 * Removes a member from a group. kickMember builds a GroupKickCallback, attaches the listener, and
 * queues a POST to /group/kick.htm on apiServer with groupid and to_uid. parseResult reads only
 * status and msg, using opt reads, so a malformed body yields defaults instead of throwing. The
 * callback tags results for the listener with the strings "success" or "error" instead of a
 * number.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 这个类是用于踢人请求的类
 */
public class GroupKickRequest extends ApiRequest {

    private final long groupId; // 房间群所属ID

    private final long toUid;// 我要踢的人ID

    @Override
    public Object parseJson(JSONObject json) {
        return parseResult(json);
    }

    public GroupKickRequest(ApiCallback<ApiResult> callback,
                            long groupId, long toUid) {
        // Uses apiServer rather than api2Server, with a path that begins with a slash.
        super(SharedPrefs.ServerKeys.apiServer, "/group/kick.htm", callback);
        this.groupId = groupId;
        this.toUid = toUid;
    }

    /**
     *
     * 这个是踢人的方法
     * @参数 resultCallback 踢人结果的回调
     * @参数 groupId 当前房间的群ID
     * @参数 toUid 要踢的人的用户ID
     */
    public static void kickMember(final ResultCallback<String> resultCallback,
                                  long groupId, long toUid) {
        // setCallback has to run before the request is queued, because the callback dereferences
        // the listener directly in both onErrorResponse and deliverResult.
        GroupKickCallback kickCallback = new GroupKickCallback();
        kickCallback.setCallback(resultCallback);
        GroupKickRequest request = new GroupKickRequest(kickCallback, groupId,
                toUid);
        // 将请求加入请求队列
        request.addToQueue();
    }

    public ApiResult parseResult(JSONObject object) {
        ApiResult typeValue2 = new ApiResult();
        // Never throws: missing keys fall back to opt defaults. A code other than 200 reaches
        // onErr carrying whatever msg held.
        typeValue2.code = object.optInt("status");
        typeValue2.message = object.optString("msg");
        return typeValue2;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("groupid", String.valueOf(groupId));
        params.put("to_uid", String.valueOf(toUid));
        return params;
    }

    /**
     * 内部类 请求回调的包装
     * */
    static class GroupKickCallback extends
            ApiCallback {

        /**
         * A strong reference rather than a weak one, so the listener stays reachable for as long
         * as this callback is.
         */
        private ResultCallback<String> callbackRef;

        private GroupKickCallback() {
        }

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult) response;
            deliverResult(result);
        }

        public void setCallback(ResultCallback<String> callback) {
            this.callbackRef = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The listener gets the VolleyError's own message, not a localized string.
            callbackRef.onErr("error", error.getMessage());
        }

        /**
         * 根据status分两种执行,成功时候的result,失败时候的错误消息
         * */
        public void deliverResult(ApiResult result) {
            if (result.code == 200) {
                callbackRef.onSuc("success", result);
            } else {
                callbackRef.onErr("error", result.message);
            }
        }
    }

}
