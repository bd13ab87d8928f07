/*
 * Registers an account by POST with the mobile number, verification code and RSA-encrypted
 * password. On a 200 reply, parseRegisterResult hands the returned data to UserSession before the
 * result is delivered. The listener then hides the activity's loading view and either opens
 * sign-in or shows an error dialog with the server's message. The activity is held weakly, so
 * nothing is shown once it has been collected.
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

public class RegisterRequest extends ApiRequest {
    public static class RegisterListener extends ApiCallback {
        private WeakReference<BaseActivity> activityRef;

        public RegisterListener(BaseActivity loginActivity){
            activityRef = new WeakReference<BaseActivity>(loginActivity);
        }

        public void deliverResult(ApiResult result){
            BaseActivity loginActivity = activityRef.get();
            if(loginActivity!=null){
                loginActivity.dismissLoading();
                if(result.code == 200){
                    AppHelper.openSignIn(loginActivity, (User)result.data);
                }else{
                    loginActivity.showTipDialog(R.drawable.popover_error, result.message);
                }
            }
        }

        @Override
        public void onResponse(Object response) {
            deliverResult((ApiResult)response);
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            // On a network failure only the loading view is dismissed; no message is shown.
            BaseActivity loginActivity = activityRef.get();
            if(loginActivity!=null){
                loginActivity.dismissLoading();
            }
        }
    }

    private String mobile;
    private String password;
    private String code;

    @Override
    public Object parseJson(JSONObject response) {
        return parseRegisterResult(response);
    }

    public RegisterRequest(ApiCallback<ApiResult> listener, String mobile, String code, String password){
        super(SharedPrefs.ServerKeys.apiServer, "user/reg.htm", listener);
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }

    public ApiResult parseRegisterResult(JSONObject response) {
        ApiResult result = new ApiResult();
        try {
            // getInt, getString and getJSONObject throw on a missing key. The catch then replaces
            // status and message with the JSON-error values, so a 200 reply without data reaches
            // the listener as a failure.
            result.code = response.getInt("status");
            result.message = response.getString("msg");
            if (result.code == 200) {
                JSONObject data = response.getJSONObject("data");
                UserSession.parseUser(data, null);
            }
        } catch (JSONException e) {
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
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
        params.put("mobile", mobile);
        // The password is encrypted with RsaEncryptUtil before it enters the form, while mobile
        // and code are sent as given.
        params.put("password", RsaEncryptUtil.encrypt(password));
        params.put("code", code);
        return params;
    }

    /**
     * The request and listener are not kept here. Only the weak activity reference ties the reply
     * to the screen, so the screen can be collected while the call is in flight.
     */
    public static void submitRegister(BaseActivity signInActivity, String mobile, String code, String pwd){
        RegisterListener listener = new RegisterListener(signInActivity);
        new RegisterRequest(listener, mobile, code, pwd).addToQueue();
    }
}
