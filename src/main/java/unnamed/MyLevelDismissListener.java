package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.MyLevelActivity;

/**
 * Dialog button handler that only closes the dialog.
 */
public class MyLevelDismissListener implements DialogInterface.OnClickListener {

    final MyLevelActivity activity;

    public MyLevelDismissListener(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
