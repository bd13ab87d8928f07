/*
 * Shows a list of report reasons for a user, pinned to the bottom of the screen, and files a
 * report when the user picks one. showReportDialog remembers the target user id and builds a new
 * dialog on each call. onClick turns the tapped view's id into a localized reason string, closes
 * the dialog and passes the user id and reason to ReportHelper with type 1.
 * ReportDialogCancelListener reaches the shared dialog field to close it without reporting.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.dorvelio.R;

public class ReportDialog implements View.OnClickListener {
    
    /**
     * Package-private so ReportDialogCancelListener can dismiss it; each showReportDialog call
     * replaces it, so only the latest dialog can be closed this way.
     */
    AlertDialog dialog;
    private Activity activity;
    /**
     * Written by showReportDialog and read in onClick, so a click always reports the user from the
     * most recent call.
     */
    private long userId;

    public ReportDialog(Activity activity) {
        this.activity = activity;
    }
    
    
    public void showReportDialog(long uid) {

        this.userId = uid;
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(
                R.layout.layout_report_user, null);
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // The dialog is shown before its window is configured, and at the end the window content
        // is replaced with the inflated layout rather than being set through the builder.
        dialog = dialogBuilder.create();
        dialog.show();
        
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
        
        // Makes the sheet span the full width and only as tall as its content.
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        
        View cameraView = dialogView.findViewById(R.id.take_photo_cancel);
        
        View jubao = dialogView.findViewById(R.id.jubao);
        jubao.setOnClickListener(this);
        
        View saorao = dialogView.findViewById(R.id.saorao);
        saorao.setOnClickListener(this);
        
        View seqing = dialogView.findViewById(R.id.seqing);
        seqing.setOnClickListener(this);
        
        View zhengzhi = dialogView.findViewById(R.id.zhengzhi);
        zhengzhi.setOnClickListener(this);
        
        View guanggao = dialogView.findViewById(R.id.guanggao);
        guanggao.setOnClickListener(this);
        
        View weifa = dialogView.findViewById(R.id.weifa);
        weifa.setOnClickListener(this);
        
        View daoyong = dialogView.findViewById(R.id.daoyong);
        daoyong.setOnClickListener(this);

        // The cancel view gets its own listener so that it closes the dialog without sending a
        // report.
        cameraView.setOnClickListener(new ReportDialogCancelListener(this));
        
        window.setContentView(dialogView);
        
    }


    @Override
    public void onClick(View v) {

        String reason = null;
        
        int id = v.getId();
        // Only the seven reason views use this listener, so each click sets a reason; any other id
        // would leave it null and report with no reason.
        switch(id) {
        case R.id.jubao:
            reason = activity.getString(R.string.jubao);
            break;
        case R.id.saorao:
            reason = activity.getString(R.string.saorao);
            break;
        case R.id.seqing:
            reason = activity.getString(R.string.seqing);
            break;
        case R.id.zhengzhi:
            reason = activity.getString(R.string.zhengzhi);
            break;
        case R.id.guanggao:
            reason = activity.getString(R.string.guanggao);
            break;
        case R.id.weifa:
            reason = activity.getString(R.string.weifa);
            break;
        case R.id.daoyong:
            reason = activity.getString(R.string.daoyong);
            break;
        }
        
        if(dialog != null) {
            dialog.dismiss();
        }
        
        // A new helper is made for each click; type 1 is passed as given.
        ReportHelper helper = new ReportHelper(activity);
        helper.setType(1);
        helper.report(userId, reason);
        
    }

}
