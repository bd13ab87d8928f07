/*
 * Posted five seconds after a TIM login error to run checkLoginTIM again.
 */
package unnamed;

class RetryInitTask implements Runnable {

    final QavImManager manager;

    RetryInitTask(QavImManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.checkLoginTIM();
    }
}
