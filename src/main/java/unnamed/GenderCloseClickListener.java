/*
 * Closes the gender editing screen when the bound view is clicked, with no save or result set
 * first.
 */
package unnamed;

import android.view.View;

import com.dorvelio.activitys.EditUserGenderActivity;

public class GenderCloseClickListener implements View.OnClickListener {
    final EditUserGenderActivity activity;

    public GenderCloseClickListener(EditUserGenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
