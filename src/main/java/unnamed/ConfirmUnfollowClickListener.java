/*
 * Positive-button handler for the confirmation shown by FollowClickListener: it dismisses the
 * dialog, then calls FollowView.changeRelation with the view, the relation read at tap time, the
 * user and the target relation.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.widgets.FollowView;

class ConfirmUnfollowClickListener implements DialogInterface.OnClickListener {
    final FollowClickListener outer;
    /**
     * Relation the user had when the button was tapped, passed on as the starting state.
     */
    final int followState;
    final User user;
    final int state;

    ConfirmUnfollowClickListener(FollowClickListener outer, int followState, User user, int state) {
        this.outer = outer;
        this.followState = followState;
        this.user = user;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FollowView.changeRelation(this.outer.followView, this.followState, this.user, this.state);
    }
}
