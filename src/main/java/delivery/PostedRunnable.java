package delivery;

import app.runner.DispatchRunnable;
import fetch.FetchScheduler;
import fetch.FetchTask;
import java.util.List;

/** Work posted to the main thread, chosen by kind; the boolean is ignored. */
public final class PostedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public PostedRunnable(int kind, Object target, Object payload, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /** Kind 21: the loader's scheduler takes the loaded fetch tasks in place of its own and starts. */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind == 21) {
            DispatchRunnable loader = (DispatchRunnable) target;
            FetchScheduler scheduler = (FetchScheduler) loader.target;
            scheduler.tasks.clear();
            scheduler.tasks.addAll((List<FetchTask>) payload);
            new DispatchRunnable(21, loader.payload, scheduler).run();
        }
    }
}
