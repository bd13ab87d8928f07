/*
 * When an animation on the countdown text ends or is cancelled, sets the text to seconds / 1000
 * and animates it back to full scale and opacity over 200ms with an overshoot. Both callbacks do
 * the same work, so the text is restored even if the animation is interrupted. Integer division
 * drops the remainder: 4999 shows "4".
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.OvershootInterpolator;

import com.dorvelio.widgets.ChatTenImageView;

public class CountdownAnimatorListener extends AnimatorListenerAdapter {
    final ChatTenImageView.ExpiryCountdown owner;
    final long seconds;

    public CountdownAnimatorListener(ChatTenImageView.ExpiryCountdown parent, long seconds) {
        this.owner = parent;
        this.seconds = seconds;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The text is set first, so the scale-up reveals the new value.
        ChatTenImageView.getCountdownText(owner.outer).setText(String.valueOf(seconds / 1000));
        ChatTenImageView.getCountdownText(owner.outer).animate().scaleX(1).scaleY(1).alpha(1).setDuration(200).setInterpolator(new OvershootInterpolator());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ChatTenImageView.getCountdownText(owner.outer).setText(String.valueOf(seconds / 1000));
        ChatTenImageView.getCountdownText(owner.outer).animate().scaleX(1).scaleY(1).alpha(1).setDuration(200).setInterpolator(new OvershootInterpolator());
    }
}
