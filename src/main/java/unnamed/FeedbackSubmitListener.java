package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.dorvelio.activitys.SettingFeedbackActivity;

/**
 * Sends the typed feedback only when the text is not empty.
 */
public class FeedbackSubmitListener implements View.OnClickListener {

    final SettingFeedbackActivity activity;

    public FeedbackSubmitListener(SettingFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = SettingFeedbackActivity.getContentEdit(this.activity).getText().toString();
        // Empty input does nothing, so no loading dialog is left open without a request.
        if (!TextUtils.isEmpty(content)) {
            this.activity.showLoading();
            SettingFeedbackActivity.sendFeedback(this.activity, content);
        }
    }
}
