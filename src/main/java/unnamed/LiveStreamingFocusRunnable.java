package unnamed;

import android.view.inputmethod.InputMethodManager;

import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Focuses the comment input and forces the soft keyboard open.
 */
public class LiveStreamingFocusRunnable implements Runnable {

    final LiveStreamingActivity activity;

    public LiveStreamingFocusRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus must come before the keyboard request so the keyboard attaches to this input.
        LiveStreamingActivity.getCommentInput(activity).requestFocus();
        AppHelper.showKeyboardWithFlags(activity, LiveStreamingActivity.getCommentInput(activity), InputMethodManager.SHOW_FORCED);
    }

}
