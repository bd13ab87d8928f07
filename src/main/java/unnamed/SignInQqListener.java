package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the result of the QQ login flow.
 */
public class SignInQqListener implements IUiListener {

    final BaseActivity activity;

    public SignInQqListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        // The completion object is taken to be a JSON object holding openid, access_token and
        // expires_in.
        JSONObject jsonObject = (JSONObject) o;
        try {
            String openId = jsonObject.getString("openid");
            String token = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            // The token is stored on the shared instance before the server login starts.
            TencentHelper.getOrCreateTencent().setOpenId(openId);
            TencentHelper.getOrCreateTencent().setAccessToken(token, expiresIn);
            activity.showLoading();
            ThirdLoginRequest.startThirdLogin(activity, 3, openId, token);
        } catch (JSONException e) {
            this.activity.showTipDialog(R.drawable.popover_error, activity.getString(R.string.json_err));
        }

    }

    @Override
    public void onError(UiError uiError) {
        this.activity.showTipDialog(R.drawable.popover_error, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
    }
}
