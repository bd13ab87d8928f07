/*
 * Resets a password by POST with the mobile number, verification code and RSA-encrypted new
 * password, then drives the weakly held activity from the reply. On success it shows a
 * confirmation. It then switches a SignInActivity to its phone login view or finishes any other
 * activity. On a failed status or a network error it hides loading and shows an error dialog.
 * parseResetResult keeps only status and message.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.SignInActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends ApiRequest {
    public static class ResetPasswordListener extends ApiCallback {
        private WeakReference<BaseActivity> activityRef;

        public ResetPasswordListener(BaseActivity loginActivity){
            activityRef = new WeakReference<BaseActivity>(loginActivity);
        }

        public void deliverResult(ApiResult result){
            BaseActivity loginActivity = activityRef.get();
            if(loginActivity!=null){
                // Loading is dismissed before the status check, so neither success nor failure
                // leaves the loading view up.
                loginActivity.dismissLoading();
                if(result.code == 200){
                    loginActivity.showMsg("找回密码成功，请重新登录！");
                    // The older RegainActivity has no login view of its own: it closes.
                    if (loginActivity instanceof SignInActivity) {
                        ((SignInActivity) loginActivity).showLoginPhone();
                    } else {
                        loginActivity.finish();
                    }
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
            // Unlike registration, a network failure here both hides loading and shows an error
            // dialog.
            BaseActivity loginActivity = activityRef.get();
            if(loginActivity!=null){
                loginActivity.dismissLoading();
                loginActivity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }
        }
    }

    private String mobile;
    private String password;
    private String code;

    @Override
    public Object parseJson(JSONObject response) {
        return parseResetResult(response);
    }

    public ResetPasswordRequest(ApiCallback<ApiResult> listener, String mobile, String code, String password){
        super(SharedPrefs.ServerKeys.apiServer, "user/resetpass.htm", listener);
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }

    public static void submitResetPassword(BaseActivity signInActivity, String mobile, String code, String pwd){
        ResetPasswordListener listener = new ResetPasswordListener(signInActivity);
        new ResetPasswordRequest(listener, mobile, code, pwd).addToQueue();
    }

    public ApiResult parseResetResult(JSONObject response) {
        ApiResult result = new ApiResult();
        try {
            // A missing status or msg throws and becomes the JSON-error result, which the listener
            // shows through its failure branch.
            result.code = response.getInt("status");
            result.message = response.getString("msg");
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
        // The same form as registration: only the password is encrypted.
        params.put("password", RsaEncryptUtil.encrypt(password));
        params.put("code", code);
        return params;
    }
}
