package unnamed;

/**
 * Passes a finished task to the chained source: cancelled if the token or task says so, otherwise
 * its error or its result.
 */
class TaskContinuation implements f {
    final ChainedTaskRunnable callback;

    TaskContinuation(ChainedTaskRunnable chainedTaskCallback) {
        this.callback = chainedTaskCallback;
    }

    @Override
    public Object then(h task) throws Exception {
        return handleResult(task);
    }

    public Void handleResult(h task) {
        // Cancellation through the token wins over the task's own result.
        if (this.callback.token != null && this.callback.token.a()) {
            this.callback.source.c();
        } else if (task.c()) {
            this.callback.source.c();
        } else if (task.d()) {
            this.callback.source.b(task.f());
        } else {
            this.callback.source.b(task.e());
        }
        return null;
    }
}
