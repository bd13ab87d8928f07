/*
 * Main-thread step that shows an alert about the dynamic sticker limit, with a single confirm
 * button handled by StickerLimitDialogButtonListener.
 */
package unnamed;

import android.app.AlertDialog;

import com.dorvelio.R;

class StickerLimitDialogTask implements Runnable {
    final StickerImageSubscriber owner;

    StickerLimitDialogTask(StickerImageSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        (new AlertDialog.Builder(owner.activity))
                .setMessage(R.string.dynamic_sticker_num)
                .setNegativeButton(R.string.confirm, new StickerLimitDialogButtonListener(this))
                .create().show();
    }
}
