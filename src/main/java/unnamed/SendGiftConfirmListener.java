package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * On confirm, removes the target user from the room and first resets a sub-live status of 3.
 */
public class SendGiftConfirmListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;
    final long targetId;

    public SendGiftConfirmListener(LivePlayerActivity activity, long targetId) {
        this.activity = activity;
        this.targetId = targetId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (LivePlayerActivity.getSubLiveStatus(this.activity) == 3) {
            LivePlayerActivity.setSubLiveStatus(this.activity, 0);
            // In mode 3 the sub camera is turned on again after the reset.
            if (LivePlayerActivity.getLiveMode(this.activity) == 3) {
                LivePlayerActivity.invokeEnableSubCamera(this.activity);
            }
        }
        // The remove message carries the room id and the target id.
        LivePlayerActivity.invokeSendCustomBytes(this.activity, LiveMessageCodec.buildRemoveUserMessage(LivePlayerActivity.getRoomId(this.activity), this.targetId));
        dialog.dismiss();
    }
}
