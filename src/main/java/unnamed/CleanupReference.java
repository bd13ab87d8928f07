package unnamed;

import bolts.Task;

/**
 * Holds a task; if it is collected while still held, the task's error is reported.
 */
class CleanupReference {

    private Task<?> referent;

    public CleanupReference(Task<?> task) {
        this.referent = task;
    }

    // Reports the task's error if this object is collected while still holding the task
    @Override
    protected void finalize() throws Throwable {
        try {
            Task<?> task = referent;
            if (task != null) {
                Task.UnobservedExceptionHandler handler = Task.getUnobservedExceptionHandler();
                if (handler != null) {
                    handler.unobservedException(task, new WrappedException(task.getError()));
                }
            }
        } finally {
            // The parent finalizer runs even when the handler throws.
            super.finalize();
        }
    }

    /**
     * Call this once the error is observed so finalization does not report it.
     */
    public void clearReference() {
        referent = null;
    }

}
