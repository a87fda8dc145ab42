/*
 * Declares one method that takes a task to run.
 */
package executors;

/** Runs tasks it is given. */
public interface TaskExecutor {
    void execute(Runnable task);
}
