/*
 * Hands every command to a cached thread pool owned by this instance, so blocking IO runs off the
 * caller's thread.
 */
package threading;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs blocking IO work on a pool of threads that end when idle. */
public class IoExecutor implements Executor {
    private final Executor pool = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
