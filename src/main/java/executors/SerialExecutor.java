/*
 * Runs tasks one at a time, in the order they arrive, on the executor below. Each task is wrapped
 * so that, when it ends, it hands the next queued task to that executor.
 */
package executors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs its tasks one at a time, in order, on the executor below it. */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(() -> {
            try {
                command.run();
            } finally {
                // In a finally block, so a task that throws still passes control to the next one.
                next();
            }
        });
        // Starts the chain only when nothing is active. Otherwise the running task's wrapper
        // reaches this task in turn.
        if (active == null) {
            next();
        }
    }

    /**
     * Sets active to null when the queue is empty, so the next execute starts the chain again.
     */
    private synchronized void next() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
