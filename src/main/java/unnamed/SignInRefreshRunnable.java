/*
 * Calls refreshProgress on the dialog when run; showSignIn posts it to the hint view.
 */
package unnamed;

class SignInRefreshRunnable implements Runnable {
    final SignInDialog dialog;
    SignInRefreshRunnable(SignInDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.refreshProgress();
    }
}
