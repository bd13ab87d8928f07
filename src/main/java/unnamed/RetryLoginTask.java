/*
 * Posted five seconds after a failed AV start so checkLoginTIM runs the chain again.
 */
package unnamed;

class RetryLoginTask implements Runnable {

    final AVStartCallback parent;

    RetryLoginTask(AVStartCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.manager.checkLoginTIM();
    }
}
