/*
 * Saves on click according to the activity's info type: type 0 passes the input field's current
 * text to saveTextFrom, type 1 calls submitGroupText, and other types do nothing.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.EditUserInfoActivity;

// 保存文本
public class UserInfoSaveClickListener implements View.OnClickListener {
    final EditUserInfoActivity activity;

    public UserInfoSaveClickListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(EditUserInfoActivity.getInfoType(activity)) {
            case 0:
                EditUserInfoActivity.saveTextFrom(activity, EditUserInfoActivity.getInputEdit(activity).getText().toString());
                break;
            case 1:
                EditUserInfoActivity.submitGroupText(activity);
                break;
        }
    }
}
