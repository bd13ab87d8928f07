/*
 * Logs a user in by posting a mobile number and an RSA-encrypted password to "user/login.htm" on
 * api2Server. start ties a LoginCallback weakly to the calling BaseActivity. On status 200,
 * UserSession.parseUser turns the "data" object into a User. The callback then dismisses the
 * loading view and routes on that user: a missing nickname opens the sign-in flow, otherwise the
 * app restarts to its main screen. Network errors and other statuses show an error tip dialog.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiRequest {
    private String mobile;
    private String password;

    public LoginRequest(ApiCallback<ApiResult> listener,
                        String mobile, String password) {
        super(SharedPrefs.ServerKeys.api2Server, "user/login.htm", listener);
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public Object parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public ApiResult parseResponse(JSONObject json) {
        ApiResult response = new ApiResult();
        // getInt, getString and getJSONObject throw on a missing or mistyped field. The catch
        // below turns any such body into the jsonError code and message instead of a crash.
        try {
            response.code = json.getInt("status");
            response.message = json.getString("msg");
            if (response.code == 200) {
                // The user is parsed only for status 200; for any other status data stays null and
                // msg is what gets shown.
                response.data = UserSession.parseUser(json.getJSONObject("data"), null);
            }
        } catch (JSONException e) {
            response.code = ErrorCodes.jsonError.code;
            response.message = ErrorCodes.jsonError.getMessage();
        }
        return response;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("mobile", mobile);
        // Only the password is encrypted; the mobile number is sent as given.
        params.put("password", RsaEncryptUtil.encrypt(password));
        return params;
    }

    public static void start(BaseActivity activity, String mobile, String password) {
        LoginCallback callback = new LoginCallback(activity);
        ApiRequest request = new LoginRequest(callback, mobile, password);
        request.addToQueue();
    }

    public static class LoginCallback extends ApiCallback {
        private WeakReference<BaseActivity> activityRef;

        @Override
        public void onResponse(Object o) {
            deliver((ApiResult) o);
        }

        public LoginCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }
        }

        public void deliver(ApiResult response) {
            BaseActivity activity = activityRef.get();
            // If the activity was collected, the result is dropped and no loading view is
            // dismissed.
            if (activity != null) {
                activity.dismissLoading();
                if (response.code == 200) {
                    User user = (User) response.data;
                    // A 200 reply whose parsed user is null is reported as a JSON error.
                    if (user == null) {
                        activity.showTipDialog(R.drawable.popover_error, R.string.json_err);
                    } else {
                        // A null or empty nickname sends the parsed user to openSignIn; any other
                        // value goes to restartToMain.
                        if (TextUtils.isEmpty(user.getNickname())) {
                            AppHelper.openSignIn(activity, (User) response.data);
                        } else {
                            AppHelper.restartToMain(activity);
                        }
                    }
                } else {
                    activity.showTipDialog(R.drawable.popover_error, response.message);
                }
            }
        }
    }
}
