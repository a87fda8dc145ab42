/*
 * Reacts to a SettablePromise's settlement according to a fixed role number: settled picks the
 * branch and runs the handlers on the given executor. Only the STEP role owns a result promise.
 * fail, cancel and the Completion callbacks settle that promise, so a step's outcome can be
 * chained onward.
 */
package promise;

import app.runner.DispatchRunnable;
import direct.DirectExecutor;

/**
 * Waits on a promise in one of three roles: a failure (or cancel) listener, whose target is the lock
 * guarding its handler in listener; a success step, whose target is the SuccessStep run on the value
 * and whose result gets the step's outcome; or a completion wrapper, which passes a value on to the
 * Completion in target.
 */
public class PromiseListener implements Completion {
    /**
     * The role numbers settled compares against. A listener whose role doesn't match the outcome
     * does nothing; for example, a FAILURE listener on a promise that succeeded is simply dropped.
     */
    static final int FAILURE = 1;
    static final int CANCEL = 2;
    static final int SUCCESS = 3;
    static final int STEP = 4;
    public final Object target;
    public Object listener;
    public final SettablePromise result;
    private final DirectExecutor executor;
    private final int role;

    PromiseListener(DirectExecutor executor, int role, Object target, Object listener) {
        this.executor = executor;
        this.role = role;
        this.target = target;
        this.listener = listener;
        // Only a STEP listener gets its own promise; the other roles leave this null.
        this.result = role == STEP ? new SettablePromise() : null;
    }

    public PromiseListener(DirectExecutor executor, Completion completion) {
        this(executor, SUCCESS, completion, null);
    }

    public PromiseListener(DirectExecutor executor, SuccessStep step) {
        this(executor, STEP, step, null);
    }

    void settled(SettablePromise promise) {
        // settle never sets both an exception and cancelled, so at most one outcome test below can
        // be true.
        boolean failed = promise.exception != null;
        if (role == FAILURE && failed) {
            executor.execute(new DispatchRunnable(this, promise));
        } else if (role == CANCEL && promise.cancelled) {
            // Holds the target lock while checking listener; a null listener means no callback is
            // queued.
            synchronized (target) {
                if (listener != null) {
                    executor.execute(((Completion) listener)::onCanceled);
                }
            }
        } else if (role == SUCCESS && !failed && !promise.cancelled) {
            executor.execute(() -> ((Completion) target).onSuccess(promise.result));
        } else if (role == STEP) {
            // A cancelled or failed input settles result at once, without running the step; only a
            // value reaches the step, through a DispatchRunnable on the executor.
            if (promise.cancelled) {
                cancel();
            } else if (failed) {
                fail(promise.exception);
            } else {
                executor.execute(new DispatchRunnable(this, promise, (byte) 0));
            }
        }
    }

    public void fail(Exception failure) {
        result.setException(failure);
    }

    public void cancel() {
        result.cancel();
    }

    @Override
    public void onFailure(Exception failure) {
        fail(failure);
    }

    @Override
    public void onCanceled() {
        cancel();
    }

    @Override
    public void onSuccess(Object value) {
        result.setResult(value);
    }
}
