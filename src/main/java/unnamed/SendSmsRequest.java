/*
 * Asks the server to send an SMS to the given mobile number through user/sendsms.htm. send ties
 * the request to a BaseActivity held weakly. The callback shows an error tip dialog on that
 * activity for a network failure or a non-200 status, and shows nothing on success. toResult only
 * reads status and msg.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信请求
 */
public class SendSmsRequest extends ApiRequest {

    @Override
    public Object parseJson(JSONObject json) {
        return toResult(json);
    }
    public ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            // A missing status or msg throws JSONException, and the catch then turns the result
            // into the jsonError code and message.
            result.code = json.getInt("status");
            result.message = json.getString("msg");

        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }
    private String mobile;

    public SendSmsRequest(ApiCallback<ApiResult> listener, String mobile) {
        super(SharedPrefs.ServerKeys.api2Server, "user/sendsms.htm", listener);
        this.mobile = mobile;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> queryMap = super.getParams();
    	queryMap.put("mobile", mobile);
        return queryMap;
    }

    public static void send(BaseActivity activity, String mobile) {
        SendSmsCallback listener = new SendSmsCallback(activity);
        new SendSmsRequest(listener, mobile).addToQueue();
    }

    public static class SendSmsCallback extends ApiCallback {
        /**
         * The activity is held weakly so a finished one can be collected. If it is gone when the
         * reply arrives, both paths skip the dialog.
         */
        private WeakReference<BaseActivity> activityRef;

        @Override
        public void onResponse(Object response) {
            ApiResult result = (ApiResult)response;
            handleResponse(result);
        }

        public SendSmsCallback(BaseActivity activity){
            super();
            this.activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }
        }

        public void handleResponse(ApiResult result) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                // Success needs no UI here. Only a failure code shows the server's msg with the
                // error icon.
                if (200 != result.code) {
                    activity.showTipDialog(R.drawable.popover_error, result.message);
                }
            }
        }
    }
}
