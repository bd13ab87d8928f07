/*
 * Dialog click handler that sends an encrypted room-close message for the current room through
 * TIMRelay, reports to the activity's blobCallback, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.TIMRelay;

public class SendDataClickListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;

    public SendDataClickListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        TIMRelay.getInstance().sendDataWithEncryption(LiveMessageCodec.buildRoomCloseMessage(LivePlayerActivity.getRoomId(activity)), activity.blobCallback);
        dialog.dismiss();
    }
}
