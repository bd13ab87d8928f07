/*
 * Wraps Weibo single sign-on. getInstance(activity) creates the helper once, authorize starts the
 * flow, and the hosting activity must pass its onActivityResult through so the SSO handler can
 * finish. On success the token starts a third-party login of type 2, a loading indicator is shown
 * and the token is saved; an error shows a tip dialog.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthHelper implements WeiboAuthListener {

    private static WeiboAuthHelper instance;
    private SsoHandler ssoHandler;
    private BaseActivity activity;
    private Oauth2AccessToken accessToken;

    private WeiboAuthHelper(BaseActivity activity) {
        this.activity = activity;
        ssoHandler = new SsoHandler(activity, new AuthInfo(GuangQuanApplication.getInstance(),
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "follow_app_official_microblog"));
    }

    /**
     * Returns null before the first getInstance(activity) call or after release.
     */
    public static WeiboAuthHelper getInstance() {
        return instance;
    }

    /**
     * Later calls return the existing helper, which stays tied to the first activity.
     */
    public static WeiboAuthHelper getInstance(BaseActivity activity) {
        if (instance == null) {
            synchronized (WeiboAuthHelper.class) {
                if (instance == null) {
                    instance = new WeiboAuthHelper(activity);
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            synchronized (WeiboAuthHelper.class) {
                if (instance != null) {
                    // Only clears the reference, so the next getInstance(activity) builds a fresh
                    // helper for the new activity.
                    instance = null;
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public void authorize() {
        ssoHandler.authorize(this);
    }

    @Override
    public void onComplete(Bundle bundle) {
        // The parsed token is kept in the field because saveTokenInfo reads it afterwards.
        accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        ThirdLoginRequest.startThirdLogin(activity, 2, accessToken.getUid(), accessToken.getToken());
        activity.showLoading();
        // 保存 Token
        saveTokenInfo();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        activity.showTipDialog(R.drawable.popover_error, e.getMessage());
    }

    @Override
    public void onCancel() {

    }

    private void saveTokenInfo() {
        SharedPrefs.save("weibo_token_info", SharedPrefs.WeiboKeys.weiboToken.key, accessToken.getToken());
        // Both values are stored in the weibo_token_info preferences under the WeiboKeys entries.
        SharedPrefs.save("weibo_token_info", SharedPrefs.WeiboKeys.weiboExpiresIn.key, accessToken.getExpiresTime());
    }
}
