/*
 * Receives the Tencent user-info response, merges it into the given User through parseUserInfo,
 * and hands that same object to the callback; failures reach the callback as messages.
 */
package unnamed;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoListener implements IUiListener {
    final User userInfo;
    final TencentHelper.UserInfoCallback callback;

    UserInfoListener(User userInfo,TencentHelper.UserInfoCallback callback) {
        this.userInfo = userInfo;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object o) {
        JSONObject json = (JSONObject) o;
        try {
            // The return value of parseUserInfo is discarded, so a null userInfo reaches the
            // callback as null.
            TencentHelper.parseUserInfo(json, userInfo);
            callback.onUserInfo(userInfo);
        } catch (final JSONException ex) {
            ex.printStackTrace();
            callback.onError(GuangQuanApplication.getInstance().getString(R.string.json_err));
        }
    }

    @Override
    public void onError(UiError e) {
        callback.onError(e.errorMessage);
    }

    /**
     * Cancellation reaches neither callback method.
     */
    @Override
    public void onCancel() {

    }
}
