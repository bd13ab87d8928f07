/*
 * Receives the confirm dialog's answer for one tapped user item and reads the user from that
 * view's tag. Confirm selects the user in the activity, cancel invites them by uid, and a view
 * with no user tag does nothing.
 */
package unnamed;

import android.view.View;

class SubLiveUserMenuListener implements SubLiveConfirmDialog.ConfirmDialogListener {
    final SubLiveUserAdapter owner;
    final View view;

    SubLiveUserMenuListener(SubLiveUserAdapter subLiveUserAdapter, View view) {
        owner = subLiveUserAdapter;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        SimpleUser user = (SimpleUser) this.view.getTag();
        if (user != null)
            owner.activity.onSubLiveUserSelected(user);
    }

    @Override
    public void onCancel() {
        SimpleUser user = (SimpleUser) this.view.getTag();
        if (user != null)
            owner.activity.inviteSubLive(user.getUid());
    }
}
