package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Ends the live room's menu fade-in: the menu button is left fully shown and clickable.
 */
public class MenuShowListener extends AnimatorListenerAdapter {
    final LivePlayerActivity activity;

    public MenuShowListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs on cancel, so a cancelled fade still leaves the menu opaque and
        // clickable.
        activity.findViewById(com.dorvelio.R.id.live_menu).setAlpha(1f);
        activity.findViewById(com.dorvelio.R.id.live_menu).setEnabled(true);
    }
}
