package unnamed;

import android.content.DialogInterface;

/**
 * The confirm button of the animated sticker limit dialog: closes it.
 */
class StickerLimitDialogButtonListener implements DialogInterface.OnClickListener {
    final StickerLimitDialogTask owner;

    StickerLimitDialogButtonListener(StickerLimitDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button index closes the dialog; which is not read.
        dialog.dismiss();
    }
}
