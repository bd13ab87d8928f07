/*
 * Dialog button handler on the streaming screen that files a user report for the stored user id
 * with a fixed in-room reason text, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LiveStreamingActivity;

public class ReportClickListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;
    final long userId;

    public ReportClickListener(LiveStreamingActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ReportUserRequest.reportUser(this.userId, "直播间内举报");
        dialogInterface.dismiss();
    }
}
