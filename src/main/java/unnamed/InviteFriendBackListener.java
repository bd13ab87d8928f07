package unnamed;

import android.view.View;

import com.dorvelio.activitys.group.InviteFriendGroupActivity;

/**
 * Closes the invite screen when the back control is clicked.
 */
public class InviteFriendBackListener implements View.OnClickListener {

    final InviteFriendGroupActivity activity;

    public InviteFriendBackListener(InviteFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
