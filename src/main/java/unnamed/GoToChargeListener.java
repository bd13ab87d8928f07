package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Recharge button: passes the current jewel count to the charge screen and waits for its result.
 */
class GoToChargeListener implements DialogInterface.OnClickListener {
    final GiftCallback callback;

    GoToChargeListener(GiftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(this.callback.activity, JewelChargeActivity.class);
        // Assumes the live info and its account are already loaded.
        intent.putExtra("extra_jewel_count", LivePlayerActivity.getLiveInfo(this.callback.activity).config.jewel);
        this.callback.activity.startActivityForResult(intent, JewelChargeActivity.REQUEST_CODE);
    }
}
