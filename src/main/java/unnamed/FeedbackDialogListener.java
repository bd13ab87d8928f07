package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.SettingFeedbackActivity;

/**
 * Handles the feedback dialog; only the positive button opens the feedback screen.
 */
public class FeedbackDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public FeedbackDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                Intent intent = new Intent(activity, SettingFeedbackActivity.class);
                activity.startActivity(intent);
                break;
        }

        // The dialog closes for every button, including negative.
        dialog.dismiss();
    }

}
