/*
 * Closes the nickname editing screen when the bound view is clicked, with no save or result set
 * first.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.EditNicknameActivity;

// 关闭页面
public class EditNicknameCloseClickListener implements View.OnClickListener {
    final EditNicknameActivity activity;

    public EditNicknameCloseClickListener(EditNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
