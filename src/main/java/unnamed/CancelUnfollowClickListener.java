/*
 * Negative-button handler for the confirmation shown by FollowClickListener; it closes the dialog
 * and leaves the user's relation untouched.
 */
package unnamed;

import android.content.DialogInterface;

class CancelUnfollowClickListener implements DialogInterface.OnClickListener {
    final FollowClickListener outer;

    CancelUnfollowClickListener(FollowClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
