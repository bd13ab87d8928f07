/*
 * Holds one lazily created Tencent SDK instance and uses it for login and user-info requests,
 * whose results arrive through LoginListener and UserInfoListener and reach callers via
 * LoginCallback and UserInfoCallback. parseUserInfo merges the user-info JSON into a User, filling
 * only the fields that are still empty.
 */
package unnamed;

import android.text.TextUtils;

import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentHelper {
    private static Tencent tencent = null;

    private TencentHelper() {
    }

    /**
     * Returns null until getOrCreateTencent has run.
     */
    public static Tencent getTencent() {
        return tencent;
    }

    /**
     * 获取实例
     */
    public static Tencent getOrCreateTencent() {
        // The instance is created once under the class lock and bound to the application instance.
        if (tencent == null) {
            synchronized (TencentHelper.class) {
                if (tencent == null) {
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", GuangQuanApplication.getInstance());
                }
            }
        }
        return tencent;
    }

    /**
     * 请求腾讯用户信息
     */
    public static void requestUserInfo(final User user, final UserInfoCallback callback) {
        // The request uses the shared instance's token, which LoginListener fills in after a
        // successful login.
        UserInfo userInfo = new UserInfo(GuangQuanApplication.getInstance(), getOrCreateTencent().getQQToken());
        IUiListener l = new UserInfoListener(user, callback);
        userInfo.getUserInfo(l);
    }

    /**
     * 腾讯登录
     */
    public static void login2(final BaseActivity activity, final LoginCallback callback) {
        // The instance is created first so that getTencent on the next line cannot return null.
        getOrCreateTencent();
        getTencent().login(activity, "all", new LoginListener(callback, activity));
    }

    /**
     * 解析json数据,保存到user
     */
    static User parseUserInfo(final JSONObject json, User user) throws JSONException {
        // A null user yields a new User, so the result is never null.
        if (user == null) {
            user = new User();
        }
        if (TextUtils.isEmpty(user.getNickname())) {
            user.setNickname(json.optString("nickname"));
        }
        // Gender is only set while it is 0: 男 maps to 1, 女 to 2, and any other value stays 0.
        if (user.getGender() == 0) {
            final String gender = json.optString("gender");
            if (TextUtils.equals(gender, "男")) {
                user.setGender(1);
            } else if (TextUtils.equals(gender, "女")) {
                user.setGender(2);
            } else {
                user.setGender(0);
            }
        }
        if (TextUtils.isEmpty(user.getAvatar())) {
            user.setAvatar(json.optString("figureurl_qq_1"));
        }
        if (TextUtils.isEmpty(user.getIntro())) {
            user.setIntro(json.optString("msg"));
        }
        if (TextUtils.isEmpty(user.getCity())) {
            user.setCity(json.optString("city"));
        }
        if (TextUtils.isEmpty(user.getProvince())) {
            user.setProvince(json.optString("province"));
        }
        return user;
    }

    /**
     * 登录回调
     */
    public interface LoginCallback {
        /**
         * Receives the open id and access token after they have been stored on the shared
         * instance.
         */
        void onSuccess(String openId, String accessToken);

        void onError(String err);
    }

    /**
     * 请求用户信息回调
     */
    public interface UserInfoCallback {
        void onUserInfo(User info);

        void onError(String err);
    }

}
