/*
 * Serves the password field of either the registration screen or the sign-in screen's register
 * form, depending on which constructor was used; the other activity field stays null.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.SignInActivity;
import com.dorvelio.activitys.RegisterActivity;

/**
 * Shows the clear button beside the input while it holds text.
 */
public class RegisterPwdWatcher extends ClearButtonWatcher {

    private SignInActivity signInActivity;
    private RegisterActivity registerActivity;

    public RegisterPwdWatcher(SignInActivity activity) {
        this.signInActivity = activity;
    }

    public RegisterPwdWatcher(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    @Override
    View clearButton() {
        // A watcher built from a SignInActivity leaves registerActivity null, so this falls
        // through to the sign-in screen's register password clear button.
        if (registerActivity != null) {
            return RegisterActivity.getPwdClearButton(registerActivity);
        }
        return SignInActivity.getRegisterPwdClear(signInActivity);
    }
}
