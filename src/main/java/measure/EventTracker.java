/*
 * Keeps measurement state that changes on the worker thread. setEnabled updates the host's setting
 * for this run and, if asked, its stored value. processTriggers sends the pending triggers to the
 * service client, then records each trigger's timestamp in the trigger store.
 */
package measure;

import checks.Checks;
import java.util.ArrayList;
import java.util.List;
import shared.Holder;
import threads.ThreadChecks;

/** Tracks measurement settings and triggers on the worker thread. */
public class EventTracker {
    public final MeasurementContext host;
    public Holder interceptor;
    private final List<PendingTrigger> pending = new ArrayList<>();

    public EventTracker(MeasurementContext host) {
        this.host = host;
    }

    public void checkWorker() {
        ThreadChecks.checkWorker();
    }

    public void checkReady() {
        host.verifyInitialized();
    }

    /** Sets measurement on or off (null: back to the stored value), storing it when persist holds. */
    public void setEnabled(Boolean enabled, boolean persist) {
        checkWorker();
        host.enabled = enabled;
        if (persist) {
            // A null with persist removes the stored key, so isEnabled falls back to its default
            // of true.
            if (enabled == null) {
                host.prefs.edit().remove("enabled").apply();
            } else {
                host.prefs.edit().putBoolean("enabled", enabled).apply();
            }
        }
    }

    /**
     * Returns the live list, so triggers that callers add are sent by the next processTriggers.
     */
    public List<PendingTrigger> pendingTriggers() {
        return pending;
    }

    /** Sends the pending triggers to the service and stores their timestamps. */
    public void processTriggers() {
        checkWorker();
        if (pending.isEmpty()) {
            return;
        }
        // Copied and cleared before sending, so each pending trigger is handed to the client once.
        List<PendingTrigger> triggers = new ArrayList<>(pending);
        pending.clear();
        host.client().sendTriggers(triggers);
        for (PendingTrigger trigger : triggers) {
            // Timestamps are saved only after sendTriggers returns. If it throws, the batch is
            // already cleared and nothing is saved.
            host.triggerStore.save(trigger.id, trigger.timestamp);
        }
    }
}
