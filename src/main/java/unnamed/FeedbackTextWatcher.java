package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvelio.activitys.SettingFeedbackActivity;

/**
 * Feedback length check: shows how many of the MAX_LENGTH characters are left and cuts text
 * typed or pasted beyond that.
 */
public class FeedbackTextWatcher implements TextWatcher {

    public static final int MAX_LENGTH = 200;

    final SettingFeedbackActivity activity;

    public FeedbackTextWatcher(SettingFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * For example, pasting 35 characters after 195 gives 230. The text is cut back to 200 and the
     * counter shows 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // Re-enters this method once with the cut text.
            s.delete(MAX_LENGTH, s.length());
            return;
        }
        // The counter is updated only on the pass where the text fits, which is the re-entered
        // call after a cut.
        SettingFeedbackActivity.getCountView(activity).setText(String.valueOf(MAX_LENGTH - s.length()));
    }
}
