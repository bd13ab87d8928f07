package unnamed;

import android.view.View;

import com.dorvelio.activitys.SettingFeedbackActivity;

/**
 * Closes the feedback screen when the back control is clicked.
 */
public class FeedbackBackListener implements View.OnClickListener {

    final SettingFeedbackActivity activity;

    public FeedbackBackListener(SettingFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
