/*
 * Runs one continuation step of a Bolts task chain and settles a TaskCompletionSource from the
 * outcome. The source is cancelled when the token asks for it or when the step throws
 * CancellationException, and it gets the error for any other exception. It gets a null result when
 * the step returns no task, and otherwise waits on the returned task.
 */
package unnamed;

import bolts.Task;
import bolts.Continuation;
import bolts.CancellationToken;
import java.util.concurrent.CancellationException;

final class ChainedTaskRunnable implements Runnable {
    final CancellationToken token;
    final TaskCompletionSource source;
    final Continuation continuation;
    final Task nextTask;

    ChainedTaskRunnable(CancellationToken token, TaskCompletionSource source, Continuation continuation, Task nextTask) {
        this.token = token;
        this.source = source;
        this.continuation = continuation;
        this.nextTask = nextTask;
    }

    @Override
    public void run() {
        if(token != null && token.isCancellationRequested()) {
            this.source.setCancelled();
            return;
        }

        try {
            Task executed = (Task) continuation.then(nextTask);
            if(executed == null) {
                source.setResult(null);
            } else {
                // The source stays unset on this path; the returned task gets a TaskContinuation
                // built from this runnable.
                executed.continueWith(new TaskContinuation(this));
            }
        } catch(CancellationException e) {
            source.setCancelled();
        } catch(Exception e) {
            this.source.setError(e);
        }
    }
}
