/*
 * Puts tasks in order on another executor through one shared worker, with the queue as the lock.
 * execute queues each task. Unless a worker is already queued or running, it moves the state to
 * QUEUING and submits the worker. It then marks the worker QUEUED only if the worker has not run
 * in the meantime.
 */
package executor;

import app.runner.DispatchRunnable;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Runs its tasks one at a time, in order, on the executor below it, through one worker
 * (a DispatchRunnable of kind 29). state: 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING; queue is the lock.
 */
public class OrderedExecutor implements Executor {
    public static final Logger LOG = Logger.getLogger(OrderedExecutor.class.getName());
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public int state = 1;
    public long runCount;
    private final Executor executor;
    private final DispatchRunnable worker = new DispatchRunnable(this);

    public OrderedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        long runs;
        synchronized (queue) {
            queue.add(task);
            // A worker that is already queued or running will drain this task, so nothing more is
            // submitted.
            if (state == 4 || state == 3) {
                return;
            }
            // This snapshot of runCount lets the second locked step see whether the worker ran
            // after it was submitted.
            runs = runCount;
            state = 2;
        }
        // Submitted outside the lock, so the queue's lock is not held while the executor takes the
        // worker.
        executor.execute(worker);
        synchronized (queue) {
            // Moves to QUEUED only if runCount is unchanged and the state is still QUEUING.
            // Otherwise whatever state the worker set stands.
            if (runCount == runs && state == 2) {
                state = 3;
            }
        }
    }
}
