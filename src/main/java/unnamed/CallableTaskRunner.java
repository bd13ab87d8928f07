/*
 * Runs a Callable when executed and settles the given completion source exactly once: with the
 * call's result, as cancelled, or with the exception it threw.
 */
package unnamed;

import bolts.CancellationToken;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

final class CallableTaskRunner implements Runnable {
    final CancellationToken cancellationToken;
    final TaskCompletionSource callback;
    final Callable callable;

    CallableTaskRunner(CancellationToken cancellationToken, TaskCompletionSource callback, Callable callable) {
        this.cancellationToken = cancellationToken;
        this.callback = callback;
        this.callable = callable;
    }

    @Override
    public void run() {
        // A null token means the task cannot be cancelled; a token already cancelled before the
        // run skips the call entirely and falls through to setCancelled.
        if (this.cancellationToken == null || !this.cancellationToken.isCancellationRequested()) {
            try {
                this.callback.setResult(this.callable.call());
                return;
            } catch (CancellationException e) {
                this.callback.setCancelled();
                return;
            } catch (Exception e) {
                this.callback.setError(e);
                return;
            }
        }
        this.callback.setCancelled();
    }
}
