/*
 * Holds one shared DirectExecutor instance; the private constructor stops anyone creating the
 * class.
 */
package promise;

import direct.DirectExecutor;

/** The executors promise listeners run on. */
public final class PromiseExecutors {
    public static final DirectExecutor direct = new DirectExecutor();

    private PromiseExecutors() {
    }
}
