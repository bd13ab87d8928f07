/*
 * Forwards every call to a wrapped bolts.TaskCompletionSource and adds set methods that throw when
 * the task has already completed.
 */
package unnamed;

import bolts.Task;

// The project copy of the Bolts TaskCompletionSource; it completes a served bolts.Task.
public class TaskCompletionSource<TResult> {
    private final bolts.TaskCompletionSource<TResult> source;

    public TaskCompletionSource() {
        this.source = new bolts.TaskCompletionSource<>();
    }

    public Task<TResult> getTask() {
        return this.source.getTask();
    }

    /**
     * The try methods return false instead of throwing when the task is already completed, so only
     * the first completion takes effect.
     */
    public boolean trySetCanceled() {
        return this.source.trySetCancelled();
    }

    public boolean trySetResult(TResult result) {
        return this.source.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return this.source.trySetError(error);
    }

    /**
     * Each set method calls its try counterpart and throws IllegalStateException when that returns
     * false.
     */
    public void setCancelled() {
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
