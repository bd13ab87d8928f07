package unnamed;

import android.app.Activity;

/**
 * Sends the report chosen in ReportDialog (type 1: a user) through setting/reportuser.htm with the
 * reason as content; ReportUserRequest shows the outcome on the current activity.
 */
public class ReportHelper {

    public static final int TYPE_USER = 1;

    private final Activity activity;
    /**
     * Defaults to a user report.
     */
    private int type = TYPE_USER;

    public ReportHelper(Activity activity) {
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * targetId is the reported user; reason goes to the server as the report content.
     */
    public void report(long targetId, String reason) {
        // Only user reports (type 1) are made through this helper.
        ReportUserRequest.reportUser(targetId, reason);
    }
}
