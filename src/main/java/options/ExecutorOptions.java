/*
 * Holds the I/O executor option key; the private constructor prevents instances.
 */
package options;

/** Option keys choosing executors. */
public final class ExecutorOptions {
    /** Executor: where the capture pipeline does its blocking work. */
    public static final String IO_EXECUTOR = "executor.io";

    private ExecutorOptions() {
    }
}
