/*
 * Dialog click handler that sets the sub-live status to 3, both bits BarrageHandler's code 14
 * checks, prepares the local stream, then dismisses the dialog and clears the invite dialog
 * reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class StopLiveClickListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;

    public StopLiveClickListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        LivePlayerActivity.setSubLiveStatus(activity, 3);
        LivePlayerActivity.invokePrepareLocalStream(activity);
        dialog.dismiss();
        LivePlayerActivity.setInviteDialog(activity, null);
    }
}
