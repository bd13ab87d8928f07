package unnamed;

/**
 * Tells the charge activity on the UI thread that payment finished.
 */
class PayDoneRunnable implements Runnable {
    final PayRunnable payRunnable;

    PayDoneRunnable(final PayRunnable payRunnable) {
        this.payRunnable = payRunnable;
    }

    @Override
    public void run() {
        payRunnable.activity.onEventMainThread(null);
    }
}
