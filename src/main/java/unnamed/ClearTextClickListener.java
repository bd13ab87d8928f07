/*
 * Click handler that empties the user-info input field by setting its text to an empty string.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.EditUserInfoActivity;

public class ClearTextClickListener implements View.OnClickListener {
    final EditUserInfoActivity activity;

    public ClearTextClickListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditUserInfoActivity.getInputEdit(activity).setText("");
    }
}
