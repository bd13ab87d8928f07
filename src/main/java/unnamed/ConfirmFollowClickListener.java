/*
 * Positive-button handler for the confirmation that FollowAnimationListener shows once the follow
 * animation ends. It dismisses the dialog, then applies the chosen relation using the view,
 * previous relation and user held by that listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.widgets.FollowView;

class ConfirmFollowClickListener implements DialogInterface.OnClickListener {
    final FollowAnimationListener animationListener;
    /**
     * Target relation from FollowView.getNextRelation, computed before the dialog opened.
     */
    final int state;

    ConfirmFollowClickListener(FollowAnimationListener animationListener, int state) {
        this.animationListener = animationListener;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FollowView.changeRelation(this.animationListener.clickListener.followView, this.animationListener.followState,
                this.animationListener.user, this.state);
    }
}
