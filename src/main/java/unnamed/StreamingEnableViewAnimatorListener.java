/*
 * Re-enables the given view when its animation ends on the streaming screen, so that control can
 * accept input again; start, cancel and repeat events do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LiveStreamingActivity;

public class StreamingEnableViewAnimatorListener implements Animator.AnimatorListener {
    final LiveStreamingActivity activity;
    final View view;

    public StreamingEnableViewAnimatorListener(LiveStreamingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.setEnabled(true);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
