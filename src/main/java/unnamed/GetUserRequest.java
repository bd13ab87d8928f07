/*
 * Fetches one user's data by uid with a POST to the api2Server host, parsing through
 * ApiResponseParser under the USER_GETUSER action. send wraps the caller's ResultCallback in
 * GetUserCallback, which receives the callback in its constructor, so no separate setup step is
 * needed before queuing. Unlike the class-derived request codes used elsewhere, results here are
 * tagged with the fixed value 0.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class GetUserRequest extends ApiRequest {
    private long toUid;

    @Override
    public Object parseJson(JSONObject jsonObject) {
        return parseGetUserResult(jsonObject);
    }

    public GetUserRequest(long toUid, ApiCallback<ApiResult> callback) {
        super(SharedPrefs.ServerKeys.api2Server, "user/getuser.htm", callback);
        // The action chooses the ApiResponseParser branch, so it must be set before the response
        // arrives.
        setAction(ApiAction.USER_GETUSER);
        this.toUid = toUid;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> stringMap = super.getParams();

        stringMap.put("to_uid", String.valueOf(toUid));
        return stringMap;
    }

    public ApiResult parseGetUserResult(JSONObject jsonObject) {
        return ApiResponseParser.parseResponse(getAction(), jsonObject);
    }

    @Override
    public boolean isPost() {
        return true;
    }

    public static void send(ResultCallback<Long> resultCallback, long toUid) {
        GetUserCallback innerCallback=new GetUserCallback(resultCallback);
        GetUserRequest request=new GetUserRequest(toUid, innerCallback);
        request.addToQueue();
    }

    public static class GetUserCallback extends ApiCallback {
        /**
         * Set by the only constructor, so the reference itself is never null, though its referent
         * may be collected before the reply arrives.
         */
        private WeakReference<ResultCallback<Long>> callbackRef;

        @Override
        public void onResponse(Object o) {
            dispatchResult((ApiResult)o);
        }

        public GetUserCallback(ResultCallback<Long> resultCallback) {
            this.callbackRef = new WeakReference<>(resultCallback);
        }

        @Override
        public void onErrorResponse(VolleyError ImMessage) {
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // The tag 0L is used for both outcomes, so receivers cannot use the tag alone to
                // identify this request.
                resultCallback.onErr(0L, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatchResult(ApiResult data){
            ResultCallback<Long> resultCallback = callbackRef.get();
            if (resultCallback != null) {
                // Status 200 goes to onSuc with the whole ApiResult; any other code goes to onErr
                // with its message.
                if(data.code==200) resultCallback.onSuc(0L, data);
                else resultCallback.onErr(0L, data.message);
            }
        }
    }
}
