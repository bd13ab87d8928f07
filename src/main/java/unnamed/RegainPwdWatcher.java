package unnamed;

import android.view.View;

import com.dorvelio.activitys.RegainActivity;

/**
 * Shows the clear button beside the input while it holds text.
 */
public class RegainPwdWatcher extends ClearButtonWatcher {

    private RegainActivity regainActivity;

    public RegainPwdWatcher(RegainActivity activity) {
        this.regainActivity = activity;
    }

    @Override
    View clearButton() {
        // Read on each call, from the activity's current views.
        return RegainActivity.getPwdClearButton(regainActivity);
    }
}
