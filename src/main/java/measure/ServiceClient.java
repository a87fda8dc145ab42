/*
 * Routes every call through call(), which runs it at once when a service is set and otherwise
 * queues it and starts a bind. connect binds at most once while handler.connecting is set.
 * flushQueue replays the queue in order and then empties it; with no service, every queued call is
 * dropped.
 */
package measure;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;
import threads.ThreadChecks;

/** Sends calls to the remote measurement service, queueing them until it is connected. */
public class ServiceClient {
    public final MeasurementContext host;
    public final ConnectionHandler handler = new ConnectionHandler(this);
    public ServiceInterface service;
    public ScheduledExecutorService retryExecutor;
    public long connectedAt;
    /**
     * Pending calls in arrival order; a plain list with no locking, appended to only while service
     * is null.
     */
    public final List<Consumer<ServiceInterface>> queue = new ArrayList<>();

    public ServiceClient(MeasurementContext host) {
        this.host = host;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void checkWorker() {
        ThreadChecks.checkWorker();
    }

    public void onConnected() {
        connectedAt = System.currentTimeMillis();
    }

    /** Sends the queued calls; with no service they are dropped. */
    public void flushQueue() {
        if (service == null && !queue.isEmpty()) {
            host.logger.verbose.log("Dropping queued service calls: " + queue.size());
        }
        // With no service every call is skipped here, and the clear below discards them.
        for (Consumer<ServiceInterface> call : queue) {
            if (service != null) {
                call.accept(service);
            }
        }
        // Cleared in both cases, so a queued call never runs twice.
        queue.clear();
    }

    public void sendConditionalProperty(ConditionalProperty property) {
        call(service -> service.setConditionalProperty(property));
    }

    void sendTriggers(List<PendingTrigger> triggers) {
        call(service -> service.reportTriggers(triggers));
    }

    private void call(Consumer<ServiceInterface> call) {
        // Checked before the unlocked queue is touched.
        checkWorker();
        if (isConnected()) {
            call.accept(service);
        } else {
            queue.add(call);
            connect();
        }
    }

    /** Binds to the measurement service unless connected or already connecting. */
    public void connect() {
        if (isConnected() || handler.connecting) {
            return;
        }
        // Set before bindService, so a second call made before the connection completes does not
        // bind again.
        handler.connecting = true;
        Context context = host.context;
        // The action is the app's package name plus ".measurement.START", and setPackage limits
        // the intent to this app; BIND_AUTO_CREATE creates the service if it is not running.
        Intent intent = new Intent(context.getPackageName() + ".measurement.START").setPackage(context.getPackageName());
        context.bindService(intent, handler, Context.BIND_AUTO_CREATE);
    }
}
