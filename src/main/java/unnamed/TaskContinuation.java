package unnamed;

import bolts.Task;
import bolts.Continuation;

/**
 * Passes a finished task to the chained source: cancelled if the token or task says so, otherwise
 * its error or its result.
 */
class TaskContinuation implements Continuation {
    final ChainedTaskRunnable callback;

    TaskContinuation(ChainedTaskRunnable chainedTaskCallback) {
        this.callback = chainedTaskCallback;
    }

    @Override
    public Object then(Task task) throws Exception {
        return handleResult(task);
    }

    public Void handleResult(Task task) {
        // Cancellation through the token wins over the task's own result.
        if (this.callback.token != null && this.callback.token.isCancellationRequested()) {
            this.callback.source.setCancelled();
        } else if (task.isCancelled()) {
            this.callback.source.setCancelled();
        } else if (task.isFaulted()) {
            this.callback.source.setError(task.getError());
        } else {
            this.callback.source.setResult(task.getResult());
        }
        return null;
    }
}
