package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorvelio.activitys.MainActivity;

/**
 * Handles the rate dialog; the positive button disables the tip and opens the app store page.
 */
public class MarketRateDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public MarketRateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                // Tip state is saved before launching, so it stays disabled even if no store app
                // exists.
                SharedPrefs.putInt("prefs_file", SharedPrefs.ServerKeys.gradeTipCount.key,
                        Integer.MAX_VALUE);
                MainActivity.setBootStage(activity, Integer.MAX_VALUE);
                // 打开市场
                try {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the store in its own task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.showErrMsg("未发现应用市场！");
                }
                break;
        }

        // The dialog closes for every button.
        dialog.dismiss();
    }

}
