package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvelio.activitys.MainActivity;

/**
 * Handles the exit dialog: positive triggers one scoring step, negative disables the grade tip.
 */
public class MainExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public MainExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before any button action runs.
        dialog.dismiss();

        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                MainActivity.triggerBootScore3(activity);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                // MAX_VALUE stores the tip count and boot stage so the prompt no longer appears.
                SharedPrefs.putInt("prefs_file", SharedPrefs.ServerKeys.gradeTipCount.key,
                        Integer.MAX_VALUE);
                MainActivity.setBootStage(activity, Integer.MAX_VALUE);
                MainActivity.triggerBootScore2(activity);
                break;
        }
    }

}
