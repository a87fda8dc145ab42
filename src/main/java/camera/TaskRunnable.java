/*
 * Schedules one transport event: checks that the backend exists, stores the event inside the
 * scheduler's guard, schedules upload work and reports the outcome to the callback.
 */
package camera;

import events.ScheduleCallback;
import runtime.TransportContext;
import runtime.TransportEvent;
import scheduling.DefaultScheduler;

/** A transport task. Kind 5 stores an event for a registered backend, schedules its upload and tells the callback. */
public class TaskRunnable implements Runnable {
    public final DefaultScheduler scheduler;
    public final TransportContext context;
    public final ScheduleCallback callback;
    public final TransportEvent event;
    public final int kind;

    public TaskRunnable(DefaultScheduler scheduler, TransportContext context, ScheduleCallback callback, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.callback = callback;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // An unregistered backend name fails early, before anything is stored.
            if (scheduler.backendRegistry.backends.get(context.backendName) == null) {
                throw new IllegalArgumentException("Transport backend '" + context.backendName + "' is not registered");
            }
            // Storing comes before scheduling, so work is only scheduled for an event that has
            // been stored.
            scheduler.guard.runCriticalSection(() -> scheduler.eventStore.persist(context, event));
            scheduler.workScheduler.schedule(context);
            callback.onSchedule(null);
        } catch (Exception e) {
            callback.onSchedule(e);
        }
    }
}
