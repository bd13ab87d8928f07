/*
 * Signs in with a third-party account by posting a platform code, open id and access token, then
 * decides where the activity goes next. startThirdLogin builds a ThirdLoginCallback that holds the
 * same credentials and queues the request. parseLoginResult turns a 200 reply into a User via
 * UserSession.parseUser. If that user has no nickname, the callback passes the user on to a
 * platform-specific profile request. Otherwise it dismisses loading and restarts to the main
 * screen. Platform codes 1, 2 and 3 choose the branches.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.SignInActivity;
import com.dorvelio.wxapi.WXEntryActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginRequest extends ApiRequest {
    private final int platform;
    private String openId;
    private String accessToken;

    public ThirdLoginRequest(ApiCallback<ApiResult> listener, final int platform, String openId, String accessToken) {
        super(SharedPrefs.ServerKeys.api2Server, "user/thirdlogin.htm", listener);
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public static void startThirdLogin(BaseActivity activity, final int platform, String openId, String accessToken) {
        ThirdLoginCallback listener = new ThirdLoginCallback(activity, platform, openId, accessToken);
        new ThirdLoginRequest(listener, platform, openId, accessToken).addToQueue();
    }

    @Override
    public Object parseJson(JSONObject response) {
        return parseLoginResult(response);
    }

    public ApiResult parseLoginResult(JSONObject json) {
        ApiResult result = new ApiResult();
        try {
            result.code = json.getInt("status");
            result.message = json.getString("msg");
            if (result.code == 200) {
                // getJSONObject throws if a 200 reply lacks "data", which turns the result into
                // jsonError.
                result.data = UserSession.parseUser(json.getJSONObject("data"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.code = ErrorCodes.jsonError.code;
            result.message = ErrorCodes.jsonError.getMessage();
        }
        return result;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // The credentials travel as the form fields platform, openid and access_token.
        params.put("platform", String.valueOf(platform));
        params.put("openid", openId);
        params.put("access_token", accessToken);
        return params;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * Keeps the credentials so a follow-up profile request can reuse them. The activity is held
     * weakly, so the callback does not keep it reachable, and if it is gone no outcome is shown.
     */
    public static class ThirdLoginCallback extends ApiCallback {
        int platform;
        private WeakReference<BaseActivity> activityRef;
        private String openId;
        private String accessToken;

        public ThirdLoginCallback(BaseActivity activity, final int platform, String openId, String accessToken) {
            activityRef = new WeakReference<>(activity);
            this.platform = platform;
            this.openId = openId;
            this.accessToken = accessToken;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                // The last argument is true only for platform 1, here and in the other tip
                // dialogs.
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err, platform == 1);
            }
        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult) result);
        }

        public void handleResult(ApiResult result) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                if (result.code == 200) {
                    User user = (User) result.data;
                    // A 200 reply that gave no User shows the json_err tip without dismissing
                    // loading.
                    if (user == null) {
                        activity.showTipDialog(R.drawable.popover_error, R.string.json_err, platform == 1);
                    } else {
                        // With an empty nickname, branches that start another request leave
                        // loading up for it; platform 3 goes through TencentHelper with a
                        // QqLoginCallback that wraps this callback and the activity.
                        if (TextUtils.isEmpty(user.getNickname())) {
                            if (platform == 3) {
                                TencentHelper.requestUserInfo(user, new QqLoginCallback(this, activity));
                            } else if (platform == 1) {
                                if (activity instanceof WXEntryActivity) { //微信
                                    WeChatUserInfoRequest.execute((WXEntryActivity) activity, user, openId, accessToken);
                                } else {
                                    activity.finish();
                                }
                            } else if (platform == 2 && activity instanceof SignInActivity) {
                                WeiboUserInfoRequest.execute(activity, user, openId, accessToken);
                            } else {
                                activity.dismissLoading();
                            }
                        } else {
                            // A user that already has a nickname goes straight to the main screen.
                            activity.dismissLoading();
                            AppHelper.restartToMain(activity);
                        }

                    }
                } else {
                    // Non-200 statuses show the server's own message in the tip.
                    activity.dismissLoading();
                    activity.showTipDialog(R.drawable.popover_error, result.message, platform == 1);
                }
            }
        }
    }
}
