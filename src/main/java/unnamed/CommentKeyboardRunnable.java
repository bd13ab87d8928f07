package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Focuses the comment input first so the keyboard attaches to it, then shows the keyboard.
 */
public class CommentKeyboardRunnable implements Runnable {
    final LivePlayerActivity activity;

    public CommentKeyboardRunnable(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus first, because the keyboard attaches to the focused view.
        LivePlayerActivity.getCommentInput(this.activity).requestFocus();
        AppHelper.showKeyboardWithFlags(this.activity, LivePlayerActivity.getCommentInput(this.activity), 2);
    }
}
