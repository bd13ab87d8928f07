/*
 * Player-screen counterpart of ReportClickListener: reports the stored uin with the same fixed
 * in-room reason text, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LivePlayerActivity;

public class ReportDialogListener implements DialogInterface.OnClickListener {
    final LivePlayerActivity activity;
    final long uin;

    public ReportDialogListener(LivePlayerActivity activity, long uin) {
        this.activity = activity;
        this.uin = uin;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ReportUserRequest.reportUser(this.uin, "直播间内举报");
        dialogInterface.dismiss();
    }
}
