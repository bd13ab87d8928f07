/*
 * Runnable posted by BannedPanelDialog that binds every ban type button, then hides the first type
 * option when roomId is 0.
 */
package unnamed;

import android.view.View;

class BannedTypeInitTask implements Runnable {
    final BannedPanelDialog dialog;

    BannedTypeInitTask(BannedPanelDialog d) {
        this.dialog = d;
    }

    @Override
    public void run() {
        dialog.bindRadioGroup(dialog.bannedTypeGroup);

        dialog.bannedTypeGroup.getChildAt(0).setVisibility(dialog.roomId == 0 ? View.GONE : View.VISIBLE);
    }
}
