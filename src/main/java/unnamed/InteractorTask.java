/*
 * Adapts an interactor to Runnable for the executor's pool; run simply calls the interactor's own
 * run method.
 */
package unnamed;

class InteractorTask implements Runnable {

    final InteractorExecutor interactorExecutor;
    final Interactor interactor;

    InteractorTask(InteractorExecutor interactorExecutor, Interactor interactor) {
        this.interactorExecutor = interactorExecutor;
        this.interactor = interactor;
    }

    @Override
    public void run() {
        interactor.run();
    }

}
