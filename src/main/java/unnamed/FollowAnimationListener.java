/*
 * Carries out the follow change once the follow button's animation ends. It asks FollowView for
 * the next relation from the state captured at tap time. For 3 or 1 it applies that relation at
 * once; otherwise it shows a confirm dialog whose buttons either apply it or just close.
 */
package unnamed;

import android.app.Activity;
import android.view.animation.Animation;

import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;

class FollowAnimationListener implements Animation.AnimationListener {
    final FollowToggleClickListener clickListener;
    final int followState;
    final User user;

    FollowAnimationListener(FollowToggleClickListener clickListener, int followState, User user) {
        this.clickListener = clickListener;
        this.followState = followState;
        this.user = user;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Computed from the relation stored at tap time, not from the user's relation now.
        int newRelation = FollowView.getNextRelation(this.clickListener.followView, this.followState);
        if (newRelation == 3 || newRelation == 1) {
            FollowView.changeRelation(this.clickListener.followView, this.followState, this.user, newRelation);
            return;
        }
        new ConfirmDialogHelper((Activity) this.clickListener.followView.getContext()).showMessageRes(R.string.cancel_follow, //
                new ConfirmFollowClickListener(this, newRelation), //
                new CancelFollowClickListener(this));
    }
}
