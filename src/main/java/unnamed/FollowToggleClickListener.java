/*
 * Animated follow button handler. It captures the user and their relation at tap time and starts
 * the follow animation; FollowAnimationListener makes the change when the animation ends.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.FollowView;

public class FollowToggleClickListener implements View.OnClickListener {
    final FollowView followView;

    public FollowToggleClickListener(FollowView followView) {
        this.followView = followView;
    }

    @Override
    public void onClick(final View v) {
        int followState = FollowView.getUser(this.followView).getRelation();
        User user = FollowView.getUser(this.followView);
        FollowView.startFollowAnimation(this.followView, new FollowAnimationListener(this, followState, user));
    }
}
