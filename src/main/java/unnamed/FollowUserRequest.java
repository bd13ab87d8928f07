/*
 * Posts a follow action for one user to the api2Server host, with two entry points. send passes
 * the caller's ApiCallback straight through. sendWithCallback wraps a ResultCallback in
 * FollowUserCallback, which maps status 200 to onSuc and anything else to onErr, both tagged with
 * requestCode. Parsing is delegated to ApiResponseParser using the USER_FOLLOW action set in the
 * constructor, and getParams adds the target uid and the action number.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class FollowUserRequest extends ApiRequest {
    /**
     * Class identity hash used to tag results from sendWithCallback; it is stable only within one
     * process run.
     */
    public static final long requestCode = FollowUserRequest.class.hashCode();
    private long followUid;
    /**
     * Sent as the "action" form value exactly as given. No range check is made here.
     */
    private int action;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseFollowResult(jsonObject);
    }

    public FollowUserRequest(long followUid, int action, ApiCallback<ApiResult> callback) {
        // This constructor takes no method argument, unlike the root/ endpoints that pass 1;
        // parsing goes through ApiResponseParser keyed by the action set here.
        super(SharedPrefs.ServerKeys.api2Server, "user/follow.htm", callback);
        setAction(ApiAction.USER_FOLLOW);
        this.followUid = followUid;
        this.action = action;
    }

    /**
     * The caller's callback receives the parsed ApiResult directly, with no 200 check and no
     * requestCode tagging.
     */
    public static void send(long followUid, int action, ApiCallback<ApiResult> callback) {
        FollowUserRequest request = new FollowUserRequest(followUid, action, callback);
        request.addToQueue();
    }

    public static void sendWithCallback(ResultCallback<Long> resultCallback, long followUid, int action) {
        FollowUserCallback callback = new FollowUserCallback();
        // Must precede queuing, because callbackRef is read without a null check when a reply or
        // error arrives.
        callback.setCallback(resultCallback);
        FollowUserRequest request = new FollowUserRequest(followUid, action, callback);
        request.addToQueue();
    }

    public ApiResult parseFollowResult(JSONObject jsonObject) {
        return ApiResponseParser.parseResponse(getAction(), jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        stringMap.put("followuid", String.valueOf(followUid));
        stringMap.put("action", String.valueOf(action));
        return stringMap;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    static class FollowUserCallback extends ApiCallback {
        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult) o);
        }

        private FollowUserCallback() {}

        public void setCallback(ResultCallback<Long> resultCallback) {
            this.callbackRef = new WeakReference<>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError ImMessage) {
            // A null referent means the receiver was collected, so the network error is dropped.
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                resultCallback.onErr(requestCode,
                        GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatchResult(ApiResult data) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // Only status 200 is success; any other code goes to onErr with the message from
                // the parsed result.
                if (data.code == 200) resultCallback.onSuc(requestCode, data);
                else resultCallback.onErr(requestCode, data.message);
            }
        }
    }
}
