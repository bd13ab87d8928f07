/*
 * Runs interactors on one lazily created shared pool, wrapping each in an InteractorTask before
 * submitting it.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InteractorExecutor {

    private ThreadPoolExecutor executor;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private static InteractorExecutor instance;

    private InteractorExecutor() {
        // The pool has three core threads, at most five, and a 120 s idle timeout. The unbounded
        // queue makes tasks wait instead of adding threads beyond three.
        executor = new ThreadPoolExecutor(3, 5,
                120, timeUnit, workQueue);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static InteractorExecutor getInstance() {
        if (instance == null) {
            instance = new InteractorExecutor();
        }
        return instance;
    }

    public void execute(Interactor interactor) {
        if (interactor == null) {
            throw new IllegalArgumentException("Interactor must not be null");
        }

        InteractorTask task = new InteractorTask(this, interactor);

        // The Future from submit is dropped, so an exception thrown by an interactor is not
        // reported here.
        executor.submit(task);
    }
}
