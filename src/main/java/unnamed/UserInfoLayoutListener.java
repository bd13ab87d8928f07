/*
 * Records the action view's height as the fragment's maximum scroll offset once it has been laid
 * out, then unregisters itself so later layouts don't change it.
 */
package unnamed;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.dorvelio.fragments.UserInfoFragment;

public class UserInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserInfoFragment fragment;

    public UserInfoLayoutListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        UserInfoFragment.setMaxScrollOffset(this.fragment, UserInfoFragment.getActionView(this.fragment).getHeight());
        // API 16 and below use the older removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT <= 16) {
            UserInfoFragment.getActionView(this.fragment).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            UserInfoFragment.getActionView(this.fragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
