/*
 * Passes a settled promise's outcome on to its own SettablePromise: success, failure and
 * cancellation each call the matching settle method, so whoever waits on result sees the same
 * outcome.
 */
package promise;

import java.util.function.Function;

/** A promise for what a continuation makes of a settled promise: its result settles as the continuation's promise does. */
public class ChainedPromise implements Completion {
    public final Function<Promise, Object> continuation;
    /**
     * Settles once; any forward after the first is ignored by SettablePromise.
     */
    public final SettablePromise result = new SettablePromise();

    public ChainedPromise(Function<Promise, Object> continuation) {
        this.continuation = continuation;
    }

    /**
     * Sets the failure on result; onFailure goes through here.
     */
    public void fail(Exception failure) {
        result.setException(failure);
    }

    @Override
    public void onFailure(Exception failure) {
        fail(failure);
    }

    @Override
    public void onCanceled() {
        result.cancel();
    }

    @Override
    public void onSuccess(Object value) {
        result.setResult(value);
    }
}
