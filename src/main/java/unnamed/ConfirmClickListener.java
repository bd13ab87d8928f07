/*
 * Dialog button handler on the player screen: reports the live room for the group id captured at
 * construction, then dismisses the dialog whichever button index was passed.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;
    final long groupId;

    public ConfirmClickListener(LivePlayerActivity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LiveReportRequest.reportLive(this.groupId);
        dialogInterface.dismiss();
    }
}
