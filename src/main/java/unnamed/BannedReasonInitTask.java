/*
 * Runnable posted by BannedPanelDialog that attaches the dialog as checked-change listener to each
 * reason radio button.
 */
package unnamed;

class BannedReasonInitTask implements Runnable {
    final BannedPanelDialog dialog;

    BannedReasonInitTask(BannedPanelDialog d) {
        this.dialog = d;
    }

    @Override
    public void run() {
        dialog.bindRadioGroup(dialog.reasonGroup);
    }
}
