package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

/**
 * Starts the server login with the received open id and token.
 */
public class SignInLoginCallback implements TencentHelper.LoginCallback {

    final BaseActivity activity;

    public SignInLoginCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String openId, String accessToken) {
        activity.showLoading();
        // The value 3 is passed as the login type.
        ThirdLoginRequest.startThirdLogin(activity, 3, openId, accessToken);
    }

    @Override
    public void onError(String errMsg) {
        activity.showTipDialog(R.drawable.popover_error, errMsg);
    }
}
