/*
 * Checks the project's TaskCompletionSource: once a result is set, later attempts to fail or
 * cancel it return false and setCancelled throws. It also runs ContinuationRunnable directly over
 * an already finished task and checks that the source is settled with the continuation's return
 * value or with the exception it throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bolts.Continuation;
import bolts.Task;

import org.junit.Test;

/** The project's copy of the Bolts completion source drives served bolts.Task objects. */
public class TaskCompletionSourceTest {

    @Test
    public void firstCompletionWins() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult("done");
        assertTrue(source.getTask().isCompleted());
        assertEquals("done", source.getTask().getResult());
        // The try variants report a lost race as false instead of throwing.
        assertFalse(source.trySetError(new Exception("late")));
        assertFalse(source.trySetCanceled());
        try {
            source.setCancelled();
            fail("a completed task cannot be cancelled");
        } catch (IllegalStateException expected) {
            // expected
        }
    }

    @Test
    public void continuationRunnableSettlesTheSource() {
        final Task<Integer> input = Task.forResult(20);
        TaskCompletionSource<Object> ok = new TaskCompletionSource<>();
        // The input task already holds 20 and the continuation adds 1, so the source must end with
        // 21.
        new ContinuationRunnable(null, ok, new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) {
                return task.getResult() + 1;
            }
        }, input).run();
        assertEquals(21, ok.getTask().getResult());

        final Exception boom = new Exception("boom");
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        new ContinuationRunnable(null, failed, new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                throw boom;
            }
        }, input).run();
        assertTrue(failed.getTask().isFaulted());
        // assertSame checks that the thrown exception itself is stored, not a wrapper around it.
        assertSame(boom, failed.getTask().getError());
    }
}
