package unnamed;

import android.app.Activity;
import android.app.Fragment;

import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;

/**
 * Base of the app's fragments: loading, tip and message helpers that go to the hosting
 * BaseActivity. They do nothing while the fragment has no such host.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        // Null when detached or hosted by another activity type; every helper below then does
        // nothing.
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public void showLoading() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoading();
        }
    }

    public void dismissLoading() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    /** A short message (toast). */
    public void showMessage(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            // Goes to the host's showMsg, a toast.
            activity.showMsg(message);
        }
    }

    /** A tip dialog with the given icon and text. */
    public void showTipText(int iconRes, String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showTipDialog(iconRes, message);
        }
    }

    /** A tip dialog with the error icon. */
    public void showTipText(String message) {
        // The one-argument form always uses the error icon.
        showTipText(R.drawable.popover_error, message);
    }

    /**
     * Same as showTipText(int, String).
     */
    public void showTip(int iconRes, String message) {
        showTipText(iconRes, message);
    }

    /**
     * Message given as a string resource id; the host resolves it.
     */
    public void showTipById(int iconRes, int messageRes) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showTipDialog(iconRes, messageRes);
        }
    }
}
