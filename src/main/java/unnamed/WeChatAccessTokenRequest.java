/*
 * First step of WeChat login. It exchanges an authorization code for an openid and an access token
 * with a GET to the WeChat OAuth endpoint, sending appid, secret, code and grant_type. parseJson
 * yields a two-element String array, or null when either value is missing or empty. The listener
 * then starts third-party login on platform 1 with both values. On a null result or a network
 * failure it shows the network-error tip instead.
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

public class WeChatAccessTokenRequest extends ApiRequest<Object> {

    private String appId;
    private String secret;
    private String code;
    public WeChatAccessTokenRequest(ApiCallback<Object> listener, String appId, String secret, String code) {
        // Unlike the other requests, this one is given a full external URL rather than a server
        // key and a path.
        super(0, "https://api.weixin.qq.com/sns/oauth2/access_token", listener);
        this.appId = appId;
        this.secret = secret;
        this.code = code;
    }

    public static void execute(BaseActivity activity, String appId, String secret, String code) {
        WeChatAccessTokenListener responseListener = new WeChatAccessTokenListener(activity);
        WeChatAccessTokenRequest request = new WeChatAccessTokenRequest(responseListener, appId, secret, code);
        request.addToQueue();
    }

    @Override
    public Object parseJson(JSONObject json) {
        // A JSONException and an empty field both return null, so the listener treats a malformed
        // reply and a rejected code the same way.
        String[] str = new String[2];
        try {
            str[0] = json.getString("openid");
            str[1] = json.getString("access_token");
            if (TextUtils.isEmpty(str[0]) || TextUtils.isEmpty(str[1])) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
        return str;
    }

    @Override
    public boolean isPost() {
        return false;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        // String.valueOf turns a null appId into the text "null" instead of a null value.
        params.put("appid", String.valueOf(appId));
        params.put("secret", secret);
        params.put("code", code);
        // authorization_code is the OAuth 2.0 grant type for exchanging an authorization code for
        // a token.
        params.put("grant_type", "authorization_code");
        return params;
    }

    public static class WeChatAccessTokenListener extends ApiCallback<Object> {

        /**
         * Held weakly; once the activity is collected, both callbacks do nothing.
         */
        private WeakReference<BaseActivity> activityRef;

        public WeChatAccessTokenListener(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                error.printStackTrace();
                activity.dismissLoading();
                // The third argument is true, as in the null-response branch below.
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err, true);
            }
        }

        @Override
        public void onResponse(Object response) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                if (response != null) {
                    // [0] openid, [1] access_token
                    String[] str = (String[])response;
                    // The loading indicator is not dismissed on this path; it stays up while the
                    // third-party login continues.
                    ThirdLoginRequest.startThirdLogin(activity, 1, str[0], str[1]);
                } else {
                    activity.showTipDialog(R.drawable.popover_error, R.string.network_err, true);
                    activity.dismissLoading();
                }
            }
        }
    }
}
