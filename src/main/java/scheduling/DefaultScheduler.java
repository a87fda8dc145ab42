/*
 * Holds what event scheduling needs: an executor for the work, the backend registry, the
 * synchronization guard, the event store that groups events by backend, and the work scheduler.
 */
package scheduling;

import backends.BackendRegistry;
import guard.SynchronizationGuard;
import java.util.concurrent.Executor;
import store.EventStore;
import work.WorkScheduler;

/** Schedules events: camera.TaskRunnable kind 5 does the work on executor. */
public class DefaultScheduler {
    /**
     * Every collaborator is final and supplied by the caller; none is created here.
     */
    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final SynchronizationGuard guard;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, SynchronizationGuard guard, EventStore eventStore, WorkScheduler workScheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.guard = guard;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
