/*
 * Same steps as ResetLinkClickListener, but clears the waiting dialog reference instead: status
 * back to 0, remove-user message for the current user in this room sent, and the dialog dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class ResetStateClickListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;

    public ResetStateClickListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        LivePlayerActivity.setSubLiveStatus(activity, 0);
        LivePlayerActivity.invokeSendCustomBytes(activity, LiveMessageCodec.buildRemoveUserMessage(LivePlayerActivity.getRoomId(activity), UserSession.getUser().getUid()));
        dialog.dismiss();
        LivePlayerActivity.setWaitingDialog(activity, null);
    }
}
