/*
 * Exit confirmation handler: dismisses the dialog, leaves the room, then finishes the player
 * activity, so the room is left before the screen closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;

    public ExitDialogListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        LivePlayerActivity.invokeLeaveRoom(this.activity);
        this.activity.finish();
    }
}
