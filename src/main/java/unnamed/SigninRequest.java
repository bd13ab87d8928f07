/*
 * Requests the sign-in status from the api2 server and returns it as a SigninInfo. request wraps
 * the caller weakly in a SigninCallback and queues a POST with only the base parameters. On a 200
 * status parseJson reads five fields from the data object. Every result the callback reports
 * carries requestKey, and nothing is reported once the caller has been collected.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 请求自己的签到
 */
public class SigninRequest extends ApiRequest {
    /**
     * Class hash code used as the key for each result of this request; it stays fixed within one
     * run.
     */
    public final static long requestKey = SigninRequest.class.hashCode();

    public SigninRequest(ApiCallback<ApiResult> listener) {
        super(SharedPrefs.ServerKeys.api2Server, "app/signin/getSignin.htm", listener);
    }

    /**
     * 请求签到，自带回调
     */
    public static void request(ResultCallback<Long> callback) {
        SigninCallback listener = new SigninCallback();
        listener.setCallback(callback);
        new SigninRequest(listener).addToQueue();
    }

    @Override
    public ApiResult parseJson(JSONObject jsonObj) {
        ApiResult data = new ApiResult();
        data.code = jsonObj.optInt("status");
        data.message = jsonObj.optString("msg");
        if (data.code == 200) {
            // No try block is needed since only opt getters are used, which return defaults
            // instead of throwing; a missing data object leaves the data unset.
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                int signValue = dataObj.optInt("currentDay");
                int sumValue = dataObj.optInt("totalDay");
                int startTime = dataObj.optInt("historyDay");
                int indent = dataObj.optInt("enabled");
                long indentTime = dataObj.optLong("signinTime");
                // The constructor order differs from the reading order above: signValue, indent,
                // startTime, indentTime, sumValue. Moving these arguments would swap values
                // without any error.
                data.data = new SigninInfo(signValue, indent, startTime, indentTime, sumValue);
            }
        }
        return data;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    static class SigninCallback extends ApiCallback {

        private WeakReference<ResultCallback<Long>> callbackRef;

        private SigninCallback() {}

        public void setCallback(ResultCallback<Long> callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onResponse(Object response) {
            dispatch((ApiResult) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            //网络错误
            ResultCallback<Long> callback = callbackRef.get();
            // The weak reference is cleared once the caller is collected; the error is then
            // dropped.
            if (callback != null) {
                callback.onErr(SigninRequest.requestKey, GuangQuanApplication.getInstance().getString(R.string.network_err));
            }
        }

        public void dispatch(ApiResult response) {
            ResultCallback<Long> callback = callbackRef.get();
            if (callback != null) {
                if (response.code == 200) {
                    // A 200 reply without a data object still counts as success, so the listener
                    // must handle response.data being unset.
                    callback.onSuc(SigninRequest.requestKey, response);
                } else {
                    callback.onErr(SigninRequest.requestKey, response.message);
                }
            }
        }
    }
}
