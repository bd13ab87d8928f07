package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.MyLevelActivity;

/**
 * Dialog button handler that only closes the dialog.
 */
public class MyLevelCancelListener implements DialogInterface.OnClickListener {

    final MyLevelActivity activity;

    public MyLevelCancelListener(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
