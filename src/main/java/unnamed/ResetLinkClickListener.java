/*
 * Withdraws a co-hosting link from a dialog click: resets the sub-live status to 0, sends a
 * remove-user message for the current user in this room, dismisses the dialog and clears the
 * activity's invite dialog reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class ResetLinkClickListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;

    public ResetLinkClickListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        LivePlayerActivity.setSubLiveStatus(activity, 0);
        LivePlayerActivity.invokeSendCustomBytes(activity, LiveMessageCodec.buildRemoveUserMessage(LivePlayerActivity.getRoomId(activity), UserSession.getUser().getUid()));
        dialog.dismiss();
        LivePlayerActivity.setInviteDialog(activity, null);
    }
}
