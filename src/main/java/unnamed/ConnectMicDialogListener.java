/*
 * Dialog button handler on the streaming screen that answers a viewer's connect-mic request:
 * builds a reply with the current room id, the viewer's user id and the value 1, sends it as a
 * custom message, then dismisses.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LiveStreamingActivity;

public class ConnectMicDialogListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;
    final long userId;

    public ConnectMicDialogListener(LiveStreamingActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LiveStreamingActivity.sendCustomMessageOf(this.activity, LiveMessageCodec.buildReplyMessage(LiveStreamingActivity.getRoomInfo(this.activity).roomId, this.userId, 1));
        dialogInterface.dismiss();
    }
}
