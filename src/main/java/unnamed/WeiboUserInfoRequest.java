/*
 * Fills gaps in a User from a Weibo profile. It sends a GET to users/show.json with source,
 * access_token and uid. parseUserInfo fills nickname, gender and avatar only where the User's own
 * value is empty, or where gender is 0. The listener hides loading and opens sign-in with that
 * same User.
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

public class WeiboUserInfoRequest extends ApiRequest {

    private String uid;
    private String accessToken;
    /**
     * The caller's User, changed in place and returned as the response.
     */
    private User user;

    @Override
    public Object parseJson(JSONObject json) {
        return parseUserInfo(json);
    }

    public WeiboUserInfoRequest(ApiCallback<User> listener, User user, String uid,
            String accessToken) {
        super(0, "https://api.weibo.com/2/users/show.json", listener);
        this.uid = uid;
        this.accessToken = accessToken;
        this.user = user;
    }

    public static void execute(BaseActivity activity, User user, String uid,
            String accessToken) {
        WeiboUserInfoListener responseListener = new WeiboUserInfoListener(activity);
        WeiboUserInfoRequest request = new WeiboUserInfoRequest(responseListener, user, uid,
                accessToken);
        request.addToQueue();
    }

    /**
     * Keys are read in order; a missing "name" throws before gender and avatar are checked, and
     * the partly filled user is still returned.
     */
    public User parseUserInfo(JSONObject jsonObject) {
        try {
            if (TextUtils.isEmpty(user.getNickname())) {
                user.setNickname(jsonObject.getString("name"));
            }
            if (user.getGender() == 0) {
                String gender = jsonObject.getString("gender");
                // "m" maps to 1 and "f" to 2; any other value, including a null from a JSON null,
                // leaves gender at 0, the unset value.
                if (TextUtils.equals("m", gender)) {
                    user.setGender(1);
                } else if (TextUtils.equals("f", gender)) {
                    user.setGender(2);
                }else {
                    user.setGender(0);
                }
            }
            if (TextUtils.isEmpty(user.getAvatar())) {
                user.setAvatar(jsonObject.getString("avatar_large"));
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
        // The "source" field is a fixed string written in the code.
        params.put("source", "YOUR_WEIBO_APP_KEY");
        params.put("access_token", accessToken);
        params.put("uid", uid);
        return params;
    }

    public static class WeiboUserInfoListener extends ApiCallback<User> {

        /**
         * Held weakly; once the activity is collected, both callbacks do nothing.
         */
        private WeakReference<BaseActivity> activityRef;

        public WeiboUserInfoListener(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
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
