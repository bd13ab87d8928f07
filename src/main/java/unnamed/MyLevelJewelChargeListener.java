package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.MyLevelActivity;

/**
 * Opens the jewel charge screen with the current jewel count.
 */
public class MyLevelJewelChargeListener implements DialogInterface.OnClickListener {

    final MyLevelActivity activity;

    public MyLevelJewelChargeListener(MyLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();

        // 打开充值页面
        Intent intent = new Intent(activity, JewelChargeActivity.class);
        intent.putExtra("extra_jewel_count", activity.jewelCount);
        // The result returns under the charge screen's request code so the level screen can
        // refresh.
        activity.startActivityForResult(intent, JewelChargeActivity.REQUEST_CODE);
    }

}
