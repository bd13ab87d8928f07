/*
 * Simulates a tap on the effect dialog's content view, which dismisses the dialog through
 * HongbaoEffectDialog.onClick.
 */
package unnamed;

class HongbaoResultClickRunnable implements Runnable {
    final HongbaoResultRunnable owner;

    HongbaoResultClickRunnable(HongbaoResultRunnable owner){
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.owner.contentView.performClick();
    }
}
