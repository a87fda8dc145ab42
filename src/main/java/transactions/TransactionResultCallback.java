/*
 * accept writes the value and the failure into the shared ref, then counts down the latch that a
 * waiting thread blocks on.
 */
package transactions;

import checks.ResultRef;

import java.util.concurrent.CountDownLatch;

/** Takes a transaction's result from the Dart side (kind 1): stores it in ref, then frees the waiter. */
public class TransactionResultCallback {
    public final int kind;
    public final CountDownLatch latch;
    public final ResultRef ref;

    public TransactionResultCallback(int kind, CountDownLatch latch, ResultRef ref) {
        this.kind = kind;
        this.latch = latch;
        this.ref = ref;
    }

    public void accept(Object result, Throwable failure) {
        ref.value = result;
        ref.error = failure;
        // This comes last, so a waiter released by the latch already sees both fields.
        latch.countDown();
    }
}
