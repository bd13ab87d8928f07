/*
 * Closes the user-info editing screen on click, without saving the typed text or setting a result.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.EditUserInfoActivity;

// 关闭按钮
public class UserInfoCloseClickListener implements View.OnClickListener {
    final EditUserInfoActivity activity;

    public UserInfoCloseClickListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
