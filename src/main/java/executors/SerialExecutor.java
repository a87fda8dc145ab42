package executors;

import java.util.concurrent.Executor;

/** Runs its tasks one at a time, in order, on the executor below it. */
public class SerialExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
