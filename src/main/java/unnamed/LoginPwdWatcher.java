package unnamed;

import android.view.View;

import com.dorvelio.activitys.SignInActivity;
import com.dorvelio.activitys.LoginActivity;

/**
 * Shows the clear button beside the input while it holds text.
 */
public class LoginPwdWatcher extends ClearButtonWatcher {

    /**
     * Only the field set by the constructor used is non-null.
     */
    private SignInActivity signInActivity;
    private LoginActivity loginActivity;

    public LoginPwdWatcher(SignInActivity activity) {
        this.signInActivity = activity;
    }

    public LoginPwdWatcher(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    View clearButton() {
        // The LoginActivity button wins when set; otherwise the sign-in screen's clear button is
        // used.
        if (loginActivity != null) {
            return LoginActivity.getPwdClearButton(loginActivity);
        }
        return SignInActivity.getLoginPwdClear(signInActivity);
    }
}
