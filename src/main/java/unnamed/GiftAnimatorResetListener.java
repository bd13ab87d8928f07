package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the luxury-gift count has faded, the entry is cleared and the next luxury gift may show.
 */
public class GiftAnimatorResetListener extends AnimatorListenerAdapter {
    final GiftAnimationManager manager;

    public GiftAnimatorResetListener(GiftAnimationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // MSG_FAN_FREE comes only after the entry is cleared, because it clears pending and may
        // show the next luxury gift at once.
        manager.clearFanBackground();
        manager.mainHandler.sendEmptyMessage(GiftMessageHandler.MSG_FAN_FREE);
    }
}
