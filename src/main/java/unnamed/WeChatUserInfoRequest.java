/*
 * Fills gaps in a User from the WeChat profile. It sends a GET to the userinfo endpoint with
 * openid and access_token. parseUserInfo copies nickname, sex, province, city, country and head
 * image URL into the given User, but only where the User's own field is empty, or where gender is
 * 0. The same mutated User is delivered to the listener, which hides loading and opens sign-in
 * from the WXEntryActivity.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import android.text.TextUtils;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.wxapi.WXEntryActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUserInfoRequest extends ApiRequest {

    private String openId;
    private String accessToken;
    /**
     * The caller's User, mutated in place by parseUserInfo and returned as the response.
     */
    private User user;

    @Override
    public Object parseJson(JSONObject json) {
        return parseUserInfo(json);
    }

    public WeChatUserInfoRequest(ApiCallback<User> listener, User user, String openId, String accessToken) {
        super(0, "https://api.weixin.qq.com/sns/userinfo", listener);
        this.openId = openId;
        this.accessToken = accessToken;
        this.user = user;
    }

    public static void execute(WXEntryActivity activity, User user, String openId, String accessToken) {
        WeChatUserInfoListener responseListener = new WeChatUserInfoListener(activity);
        WeChatUserInfoRequest request = new WeChatUserInfoRequest(responseListener, user, openId, accessToken);
        request.addToQueue();
    }

    /**
     * Fields are filled in a fixed order. A missing key throws and stops the run, keeping earlier
     * fills but skipping later ones, and the user is still returned. For example, a reply without
     * "province" sets nickname and gender but leaves province, city, country and avatar untouched.
     */
    public User parseUserInfo(JSONObject data) {
        try {
            if (TextUtils.isEmpty(user.getNickname())) {
                user.setNickname(data.getString("nickname"));
            }
            // Gender 0 counts as unset; the numeric "sex" value is copied as is.
            if (user.getGender() == 0) {
                user.setGender(data.getInt("sex"));
            }
            if (TextUtils.isEmpty(user.getProvince())) {
                user.setProvince(data.getString("province"));
            }
            if (TextUtils.isEmpty(user.getCity())) {
                user.setCity(data.getString("city"));
            }
            if (TextUtils.isEmpty(user.getCountry())) {
                user.setCountry(data.getString("country"));
            }
            if (TextUtils.isEmpty(user.getAvatar())) {
                user.setAvatar(data.getString("headimgurl"));
            }
        } catch (JSONException e) {
        }
        return user;
    }

    @Override
    public boolean isPost() {
        return false;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = super.getParams();
        params.put("openid", openId);
        params.put("access_token", accessToken);
        return params;
    }

    public static class WeChatUserInfoListener extends ApiCallback<User> {

        /**
         * Typed to WXEntryActivity, so only that screen can use this listener; the handlers read
         * it back as a BaseActivity.
         */
        private WeakReference<WXEntryActivity> activityRef;

        public WeChatUserInfoListener(WXEntryActivity activity) {
            activityRef = new WeakReference<WXEntryActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                activity.showTipDialog(R.drawable.popover_error, R.string.network_err);
            }

        }

        @Override
        public void onResponse(User response) {
            handleUser(response);
        }

        public void handleUser(User user) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                AppHelper.openSignIn(activity, user);
            }
        }
    }
}
