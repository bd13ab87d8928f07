package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.MyLevelActivity;

/**
 * Closes the dialog and switches to the goods tab.
 */
public class MyLevelCheckDialogListener implements DialogInterface.OnClickListener {

    final MyLevelActivity activity;

    public MyLevelCheckDialogListener(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        MyLevelActivity.getGoodsTab(activity).setChecked(true);
    }

}
