package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.BaseActivity;

/**
 * Admin ban/unban of a user from the profile: asks for confirmation, then sends
 * app/user/baduser.htm through BanUserRequest (banFlag 1 bans, 0 lifts the ban).
 */
public class BanHelper {

    private final BaseActivity activity;
    private long targetUid;
    private int mode;
    /**
     * Read when the dialog is confirmed, not when it opens, so changing it while the dialog is up
     * changes what is sent.
     */
    private short banFlag;

    public BanHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBanFlag(short banFlag) {
        this.banFlag = banFlag;
    }

    public void show(final long uid, final String reason) {
        // Any flag other than 1 shows the unban prompt.
        String message = banFlag == 1 ? "确定封禁该用户?" : "确定解除封禁?";
        new ConfirmDialogHelper(activity).show(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A non-zero uid argument wins over the one set with setTargetUid.
                BanUserRequest.banUser(uid != 0 ? uid : targetUid, banFlag, mode, reason, 0, 0L);
            }
        }, null);
    }
}
