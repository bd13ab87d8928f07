package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the recharge dialog; it only dismisses it.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final GiftCallback callback;

    DismissDialogListener(GiftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
