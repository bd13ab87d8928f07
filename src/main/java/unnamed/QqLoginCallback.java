/*
 * Receives the result of a QQ user-info lookup for an activity. On success it hides the loading
 * indicator and opens sign-in with the returned user. On error it shows a tip dialog. Both paths
 * do nothing once the activity is finishing.
 */
package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

class QqLoginCallback implements TencentHelper.UserInfoCallback {

    final ThirdLoginRequest.ThirdLoginCallback loginParams;
    final BaseActivity activity;
    QqLoginCallback(ThirdLoginRequest.ThirdLoginCallback callback, BaseActivity activity) {
        this.loginParams = callback;
        this.activity = activity;
    }

    @Override
    public void onUserInfo(User user) {
        if (!activity.isFinishing()) {
            activity.dismissLoading();
            AppHelper.openSignIn(activity, user);
        }
    }

    @Override
    public void onError(String errMsg) {
        if (activity.isFinishing()) return;

        activity.dismissLoading();
        // An error mentioning "peer" is replaced with a fixed message that points to the device
        // clock as the likely cause.
        if (errMsg != null && errMsg.contains("peer")) {
            errMsg = "qq登录失败，可能是系统时间不正确。";
        }
        // The third argument is true only when the login platform is 1.
        activity.showTipDialog(R.drawable.popover_error, errMsg, loginParams.platform == 1);
    }
}
