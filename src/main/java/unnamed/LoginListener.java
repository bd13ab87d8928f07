/*
 * Handles the result of a Tencent login. It reads the open id, access token and expiry from the
 * response JSON, stores them on the shared Tencent instance, and then reports success or an error
 * message to the caller's callback.
 */
package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginListener implements IUiListener {
    final TencentHelper.LoginCallback callback;
    final BaseActivity activity;

    LoginListener(TencentHelper.LoginCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        String openId, accessToken, expiresIn;
        // The response must be a JSONObject; a missing key throws and is reported as the json_err
        // string.
        JSONObject jsonObject = (JSONObject) o;
        try {
            openId = jsonObject.getString("openid");
            accessToken = jsonObject.getString("access_token");
            expiresIn = jsonObject.getString("expires_in");
            TencentHelper.getOrCreateTencent().setOpenId(openId);
            TencentHelper.getOrCreateTencent().setAccessToken(accessToken, expiresIn);
            callback.onSuccess(openId, accessToken);
        } catch (JSONException e) {
            callback.onError(activity.getString(R.string.json_err));
        }
    }

    @Override
    public void onError(UiError e) {
        callback.onError(e.errorMessage);
    }

    /**
     * Cancellation calls neither callback method.
     */
    @Override
    public void onCancel() {
    }
}
