/*
 * Fetches one page of public group data for a user by POST, starting after lastId, 20 entries per
 * page. The parsed GroupPage goes to a TaskCallback tagged MY_PUBLIC_GROUP. The listener holds
 * that callback through a SoftReference and clears it after the first success or failure. The
 * callback hears at most once, and the request does not keep it reachable.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicGroupMessageRequest extends ApiRequest {
    private final long lastId;
    private final String toUid;

    static class PublicGroupMessageListener extends ApiCallback {
        /**
         * Cleared after one delivery, so any later onResponse or onErrorResponse finds null and
         * does nothing.
         */
        private SoftReference<TaskCallback> groupRef;

        public PublicGroupMessageListener(TaskCallback taskCallback) {
            groupRef = new SoftReference<TaskCallback>(taskCallback);
        }

        public void deliverResult(ApiResult value){
            TaskCallback callback = groupRef.get();
            if(callback != null){
                callback.onSuccess(ApiAction.MY_PUBLIC_GROUP, value);
                groupRef.clear();
            }
        }

        @Override
        public void onResponse(Object response) {
            // parseJson always returns a ApiResult, so this cast holds for responses built by
            // this request.
            deliverResult((ApiResult)response);
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            TaskCallback callback = groupRef.get();
            if(callback != null){
                callback.onFailure(ApiAction.MY_PUBLIC_GROUP, err);
                groupRef.clear();
            }
        }
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseMessageList(response);
    }

    public PublicGroupMessageRequest(TaskCallback callback, long lastId, String toUid){
        super(SharedPrefs.ServerKeys.apiServer, "group/user_public_group.htm", new PublicGroupMessageListener(callback));
        setAction(ApiAction.MY_PUBLIC_GROUP);
        this.lastId = lastId;
        this.toUid = toUid;
    }

    public ApiResult parseMessageList(JSONObject response) {
        ApiResult result = new ApiResult();
        result.code = response.optInt("status");
        result.message = response.optString("msg");
        // Only a 200 reply is parsed further. Any other status keeps the server's code and message
        // and leaves data null.
        if (result.code == 200) {
            try {
                JSONObject data = response.optJSONObject("data");
                result.data = GroupPage.parse(data);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure replaces the server status with the JSON-error code and message.
                // Callers see a non-200 result rather than partial data.
                result.code = ErrorCodes.jsonError.code;
                result.message = ErrorCodes.jsonError.getMessage();
            }
        }
        return result;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("lastid", String.valueOf(lastId));
        params.put("to_uid",toUid);
        // The page size is fixed at 20, and lastid is the paging cursor sent with it.
        params.put("ps",String.valueOf(20));
        return params;
    }
}
