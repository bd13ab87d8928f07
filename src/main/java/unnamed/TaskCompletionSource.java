package unnamed;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task;

    public TaskCompletionSource() {
        this.task = new Task<>();
    }

    public Task<TResult> getTask() {
        return this.task;
    }

    /**
     * The try methods return false instead of throwing when the task has already completed.
     */
    public boolean trySetCanceled() {
        return this.task.trySetCanceled();
    }

    public boolean trySetResult(TResult result) {
        return this.task.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return this.task.trySetError(error);
    }

    /**
     * Throws if the task already completed, so only the first completion of any kind wins.
     */
    public void cancel() {
        if (!this.trySetCanceled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setResult(TResult result) {
        if (!this.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!this.trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
