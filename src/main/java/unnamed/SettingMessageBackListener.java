package unnamed;

import android.view.View;

import com.dorvelio.activitys.SettingMessageActivity;

/**
 * Closes the message settings screen when the back control is clicked.
 */
public class SettingMessageBackListener implements View.OnClickListener {

    final SettingMessageActivity activity;

    public SettingMessageBackListener(SettingMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
