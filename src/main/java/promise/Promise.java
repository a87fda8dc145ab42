package promise;

import direct.DirectExecutor;

/** The read side of a result that settles once: a value, a failure or a cancellation. */
public abstract class Promise {
    /** The handler hears of a failure (not of a cancellation) on the executor. */
    public abstract void addFailureListener(DirectExecutor executor, FailureHandler handler);

    /** The completion hears of a cancellation on the executor. */
    public abstract void addCancelListener(DirectExecutor executor, Completion completion);

    /** The failure, or null. */
    public abstract Exception getException();

    /** The value; a failure is thrown wrapped in a PromiseException, a cancellation as CancellationException. */
    public abstract Object getResult();
}
