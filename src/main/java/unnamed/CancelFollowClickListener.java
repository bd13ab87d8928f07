/*
 * Negative-button handler for the confirmation raised after the follow animation ends; it only
 * dismisses the dialog, so the user's relation stays as it was.
 */
package unnamed;

import android.content.DialogInterface;

class CancelFollowClickListener implements DialogInterface.OnClickListener {
    final FollowAnimationListener animationListener;

    CancelFollowClickListener(FollowAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
