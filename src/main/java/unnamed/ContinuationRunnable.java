/*
 * Runs a Bolts continuation against a task and settles a completion source with the outcome:
 * cancelled, the continuation's result, or the thrown exception.
 */
package unnamed;

import bolts.Task;
import bolts.Continuation;
import bolts.CancellationToken;
import java.util.concurrent.CancellationException;

final class ContinuationRunnable implements Runnable {
    final CancellationToken token;
    final TaskCompletionSource source;
    final Continuation continuation;
    final Task task;

    ContinuationRunnable(CancellationToken token, TaskCompletionSource source, Continuation continuation, Task task) {
        this.token = token;
        this.source = source;
        this.continuation = continuation;
        this.task= task;
    }

    @Override
    public void run() {

        // A cancellation requested before running skips the continuation entirely; a null token
        // means the work cannot be cancelled.
        if (token!=null&&token.isCancellationRequested()) {
            source.setCancelled();
        } else {
            try {

                Object result = continuation.then(task);
                source.setResult(result);
            } catch (CancellationException ex) {
                // A CancellationException from the continuation marks the source cancelled rather
                // than failed.
                source.setCancelled();
            } catch (Exception ex) {
                source.setError(ex);
            }
        }
    }
}
