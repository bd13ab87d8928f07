package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.dorvelio.activitys.group.InviteFriendGroupActivity;

/**
 * Enters the chat when no one is selected, else sends the invite.
 */
public class InviteFriendSubmitListener implements View.OnClickListener {

    final InviteFriendGroupActivity activity;

    public InviteFriendSubmitListener(InviteFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty selection skips the request and opens the group chat directly.
        if (InviteFriendGroupActivity.getSelectedUidsOf(this.activity).size() == 0) {
            InviteFriendGroupActivity.enterGroupChatOf(this.activity);
        } else if (InviteFriendGroupActivity.getSelectedUidsOf(this.activity).size() > 0) {
            this.activity.showLoading();
            // Type 1 groups get an invite request; all others get a notify request.
            if (InviteFriendGroupActivity.getGroupOf(this.activity).getType() == 1) {
                // The selected ids are joined with commas, for example 12, 34 and 56 become
                // "12,34,56".
                GroupInviteRequest.invite(this.activity,
                        InviteFriendGroupActivity.getGroupOf(this.activity).getGroupId(),
                        TextUtils.join(",", InviteFriendGroupActivity.getSelectedUidsOf(this.activity)));
            } else {
                GroupNotifyRequest.addNotify(this.activity,
                        InviteFriendGroupActivity.getGroupOf(this.activity).getGroupId(),
                        TextUtils.join(",", InviteFriendGroupActivity.getSelectedUidsOf(this.activity)));
            }

        }
    }
}
