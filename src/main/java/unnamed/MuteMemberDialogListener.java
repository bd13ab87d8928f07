/*
 * Dialog button handler on the streaming screen that mutes a viewer: sends a shield request for
 * the user id with the value 1, sets the member's group silence duration to Integer.MAX_VALUE
 * through the activity's IM callback, then dismisses.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMGroupManager;

public class MuteMemberDialogListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;
    final long userId;

    public MuteMemberDialogListener(LiveStreamingActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ShieldUserRequest.execute(this.userId, (short) 1);
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(LiveStreamingActivity.getRoomInfo(this.activity).groupId, String.valueOf(this.userId), Integer.MAX_VALUE, this.activity.imCallback);
        dialogInterface.dismiss();
    }
}
