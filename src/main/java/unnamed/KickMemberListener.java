/*
 * Dialog button handler on the player screen: calls forbidSendMsg with the live info title and the
 * stored member id, then dismisses the dialog; no member is removed from the room here.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class KickMemberListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;
    final long memberId;

    public KickMemberListener(LivePlayerActivity activity, long memberId) {
        this.activity = activity;
        this.memberId = memberId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ForbidSendMsgRequest.forbidSendMsg(LivePlayerActivity.getLiveInfo(this.activity).title, this.memberId);
        dialogInterface.dismiss();
    }
}
