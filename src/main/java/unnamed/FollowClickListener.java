/*
 * Follow button handler with no animation. It reads the shown user and relation from the
 * FollowView, computes the next relation and applies it directly for 3 or 1. Any other result
 * first asks for confirmation in a dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.widgets.FollowView;

public class FollowClickListener implements View.OnClickListener {
    final FollowView followView;

    public FollowClickListener(FollowView followView) {
        this.followView = followView;
    }

    @Override
    public void onClick(View v) {
        // Read before any change so it can be passed on as the previous state.
        int followState = FollowView.getUser(this.followView).getRelation();
        User user = FollowView.getUser(this.followView);
        int newState = FollowView.getNextRelation(this.followView, followState);
        if (newState == 3 || newState == 1) {
            FollowView.changeRelation(this.followView, followState, user, newState);
            return;
        }
        new ConfirmDialogHelper((Activity) this.followView.getContext()).showMessageRes(R.string.cancel_follow, //
                new ConfirmUnfollowClickListener(this, followState, user, newState), //
                new CancelUnfollowClickListener(this));
    }
}
