/*
 * Runs posted tasks one at a time, in order, on a single daemon thread named measurement-worker.
 * Before running the executor's loop, that thread marks itself through ThreadChecks.markWorker.
 */
package measure;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import threads.ThreadChecks;

/** The measurement worker: one background thread that runs posted tasks in order. */
public class Worker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(() -> {
            ThreadChecks.markWorker();
            task.run();
        }, "measurement-worker");
        // As a daemon, the thread never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * An exception thrown by the task comes back from the Future's get.
     */
    public Future<?> post(Runnable task) {
        return executor.submit(task);
    }
}
