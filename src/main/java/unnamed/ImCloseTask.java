/*
 * Calls QavImManager.closeIm when run; the parent task is not used.
 */
package unnamed;

class ImCloseTask implements Runnable {

    final LoginRedirectTask parentTask;

    ImCloseTask(LoginRedirectTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void run() {
        QavImManager.closeIm();
    }
}
