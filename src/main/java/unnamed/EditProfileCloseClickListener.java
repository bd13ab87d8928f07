/*
 * Closes the profile editing screen when the bound view is clicked, with no save or result set
 * first.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.EditProfileActivity;

public class EditProfileCloseClickListener implements View.OnClickListener {
    final EditProfileActivity activity;

    public EditProfileCloseClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
